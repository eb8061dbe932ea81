/*
 * When the title input loses focus while holding text, a picture search runs for that text; every
 * focus change also clears the field's compound drawables.
 */
package unnamed;

import android.view.View;

import com.zaldebex.activities.create.CreateActivity;

public final class LocationFocusListener implements View.OnFocusChangeListener {
	final CreateActivity activity;

	public LocationFocusListener(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			// Reads the title input from the activity, not the view v passed in.
			String text = CreateActivity.getTitleInput(activity).getText().toString();
			if (text.length() > 0) {
				activity.searchPictures(text);
			}
		}
		CreateActivity.getTitleInput(activity).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}
}
