/*
 * Opens the camera app with EXTRA_OUTPUT pointing at CreateActivity's temporary image path, so the
 * full picture is written there. The result returns to CreateActivity with request code 1.
 */
package unnamed;

import java.io.File;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.zaldebex.activities.create.CreateActivity;

/** The camera takes the plan's picture into the editor's temporary file (request code 1). */
public final class CameraClickListener implements View.OnClickListener {

	final CreateActivity activity;

	public CameraClickListener(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CreateActivity.getTmpImagePath(activity))));
		activity.startActivityForResult(intent, 1);
	}
}
