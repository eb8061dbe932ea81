/*
 * Strips the compound drawables from the activity's title input on every text change of the
 * watched field; the before and after callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldebex.activities.create.CreateActivity;

public final class LocationTextWatcher implements TextWatcher {
	final CreateActivity activity;

	public LocationTextWatcher(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Passing four nulls removes the left, top, right and bottom drawables.
		CreateActivity.getTitleInput(activity).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
