/*
 * Click handler that opens a system chooser for picking image content. The result comes back to
 * the activity's result handling under the request code shown.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.zaldebex.R;
import com.zaldebex.activities.create.CreateActivity;

/** The plan's picture is picked from the gallery (request code 2). */
public final class GalleryClickListener implements View.OnClickListener {

	final CreateActivity activity;

	public GalleryClickListener(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.picture_chooser)), 2);
	}
}
