/*
 * Passes the spinner position, not the row id, to CreateActivity.onCategorySelected; clearing the
 * selection is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zaldebex.activities.create.CreateActivity;

/** A category picked in the plan editor. */
public final class CategorySelectedListener implements AdapterView.OnItemSelectedListener {

	final CreateActivity activity;

	public CategorySelectedListener(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		CreateActivity.onCategorySelected(activity, position);
	}

	/**
	 * Left empty, so losing the selection changes nothing here.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
