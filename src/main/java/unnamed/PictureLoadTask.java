/*
 * Loads the picked image from its Uri in the background, saves it to the fragment's temporary
 * image path and runs the fragment's photo processing. When no bitmap could be loaded,
 * onPostExecute hides the uploading indicator on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.zaldebex.activities.detail.CommentFieldFragment;

public final class PictureLoadTask extends AsyncTask<Uri, Long, Object> 
{
	final CommentFieldFragment fragment;
	
	private Bitmap bitmap;
	
	private PictureLoadTask(CommentFieldFragment fragment)
	{
		this.fragment = fragment;
	}
	
	/**
	 * The byte argument is ignored; this constructor only delegates.
	 */
	public PictureLoadTask(CommentFieldFragment fragment, byte unused)
	{
		this(fragment);
	}
	
	@Override
	protected final Object doInBackground(Uri... params)
	{
		// Only the first Uri passed to execute is used.
		Uri imageUri = params[0];
		
		Context context = CommentFieldFragment.hostActivityOf(fragment);
		bitmap = ImageCaptureHelper.loadBitmap(context, imageUri);

		if (bitmap != null)
		{
			BitmapUtils.saveBitmap(bitmap, CommentFieldFragment.TEMP_IMAGE_PATH);
			CommentFieldFragment.processPhotoOf(fragment);
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		if (bitmap == null)
		{
			fragment.hideUploading();
		}
	}

}
