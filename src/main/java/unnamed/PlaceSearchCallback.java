/*
 * Success callback that hands the found picture list to CreateActivity.setPictures unchanged;
 * nothing is filtered or copied here.
 */
package unnamed;

import java.util.ArrayList;

import com.zaldebex.activities.create.CreateActivity;

/** The pictures found for the plan's title are kept for the editor's picture panel. */
public final class PlaceSearchCallback implements SuccessCallback<ArrayList<PictureResult>> {

	final CreateActivity activity;

	public PlaceSearchCallback(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ArrayList<PictureResult> pictures) {
		CreateActivity.setPictures(activity, pictures);
	}
}
