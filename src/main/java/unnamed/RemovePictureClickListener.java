/*
 * Removes the plan picture by deleting the child at index 3 of the pickers layout, then clearing
 * the stored bitmap and the picture view's image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zaldebex.R;
import com.zaldebex.activities.create.CreateActivity;

public final class RemovePictureClickListener implements View.OnClickListener {
	final CreateActivity activity;

	public RemovePictureClickListener(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CreateActivity.getPickersLayout(activity).removeViewAt(3);
		CreateActivity.setPictureBitmap(activity, (Bitmap) null);
		((ImageView) CreateActivity.getPictureView(activity).findViewById(R.id.planPicture))
				.setImageDrawable(null);
		// The has-picture flag stays true while editing and becomes false for a new plan.
		CreateActivity.setHasPicture(activity, CreateActivity.isEditing(activity));
	}
}
