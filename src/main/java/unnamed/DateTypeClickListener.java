/*
 * Shows a list of date types read from the date_types resource array and passes the tapped entry
 * to DateTypeItemListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.util.SparseArray;
import android.view.View;

import com.zaldebex.R;
import com.zaldebex.activities.create.CreateActivity;

public final class DateTypeClickListener implements View.OnClickListener {
	final CreateActivity activity;

	public DateTypeClickListener(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final SparseArray<String> types = new SparseArray<String>();

		// Only entries 1 to 3 are offered, each keyed by its own index, so entry 0 is left out and
		// the array must hold at least four strings.
		String[] values = activity.getResources().getStringArray(R.array.date_types);
		types.append(1, values[1]);
		types.append(2, values[2]);
		types.append(3, values[3]);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// List positions 0 to 2 map back to keys 1 to 3 through this same SparseArray.
		builder.setItems(AppUtils.toStringArray(types), new DateTypeItemListener(this, types));
		builder.show();
	}
}
