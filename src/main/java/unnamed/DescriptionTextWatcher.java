/*
 * Implements TextWatcher with three empty callbacks, so typing triggers no work here. The
 * CreateActivity passed to the constructor is not stored, and nothing is read from the text at
 * change time.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldebex.activities.create.CreateActivity;

/** Watches the plan's description as it is typed; the text is read when the plan is saved. */
public final class DescriptionTextWatcher implements TextWatcher {

	public DescriptionTextWatcher(CreateActivity activity) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
