/*
 * Loads a picked picture from a Uri in the background, saves it to the temp image path and asks
 * the activity to load it from that file. On failure it hides the picture view, shows an error
 * toast and hides progress.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.create.CreateActivity;

public final class PlanPictureLoadTask extends AsyncTask {
	final CreateActivity activity;
	private Bitmap picture;

	public PlanPictureLoadTask(CreateActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored.
	 */
	public PlanPictureLoadTask(CreateActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The params array must be a Uri[], and only the first Uri is read.
		Uri[] uris = (Uri[]) params;
		picture = ImageCaptureHelper.loadBitmap(activity.context, uris[0]);
		if (picture != null) {
			BitmapUtils.saveBitmap(picture, CreateActivity.getTmpImagePath(activity));
			// Called on the background thread; progress is left on here for the file load to hide
			// later.
			activity.loadPictureFromFile();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Only the failure case is handled; after a success there is nothing to do here.
		if (picture == null) {
			(CreateActivity.getPictureView(activity)).findViewById(R.id.planPicture)
					.setVisibility(View.GONE);
			Toast.makeText(activity,
					activity.getString(R.string.create_picture_load_error), Toast.LENGTH_SHORT).show();
			activity.hideProgress();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showProgress();
	}
}
