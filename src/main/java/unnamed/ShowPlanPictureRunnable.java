/*
 * Shows a loaded bitmap in the plan picture view, redraws the pickers and hides progress. Because
 * it touches views, it has to run on the main thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zaldebex.R;
import com.zaldebex.activities.create.CreateActivity;

public final class ShowPlanPictureRunnable implements Runnable {
	final CreateActivity activity;
	final Bitmap bitmap;

	public ShowPlanPictureRunnable(CreateActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		((ImageView) CreateActivity.getPictureView(activity).findViewById(R.id.planPicture)).setImageBitmap(bitmap);
		activity.resetPickers();
		activity.hideProgress();
	}
}
