/*
 * Copies each change of the title filter text into the fragment's titleQuery and marks a pending
 * filter change. The next menu close then searches with the new keywords.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class TitleTextWatcher implements TextWatcher {

	final PublicPlansSlidingFragment pub;

	TitleTextWatcher(PublicPlansSlidingFragment p) {
		pub = p;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
		pub.titleQuery = s.toString();

		pub.pendingFilterChange = true;
	}

	@Override
	public void afterTextChanged(Editable s) {}

}
