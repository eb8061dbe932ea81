/*
 * Applies a date type picked from the list built by DateTypeClickListener, then rebuilds the
 * default dates and their preview.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.SparseArray;

import com.zaldebex.activities.create.CreateActivity;

final class DateTypeItemListener implements DialogInterface.OnClickListener {
	final SparseArray array;
	final DateTypeClickListener clickSource;

	DateTypeItemListener(DateTypeClickListener clickSource, SparseArray array) {
		this.clickSource = clickSource;
		this.array = array;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is a list position, turned into the stored key: tapping the second item gives
		// keyAt(1) = 2.
		CreateActivity.setDateType(clickSource.activity, array.keyAt(which));
		// Defaults are recomputed before the preview so the preview shows dates matching the new
		// type.
		clickSource.activity.initDefaultDates();
		clickSource.activity.updateDatePreview();
		clickSource.activity.resetPickers();
	}
}
