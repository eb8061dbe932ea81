/*
 * Resets the plan dates before asking for a time. Start becomes now plus one day, end is derived
 * from it by DateUtils2.endOfDay, then a time picker opens at 00:00 with the activity as its
 * listener.
 */
package unnamed;

import android.text.format.DateFormat;
import android.view.View;

import com.zaldebex.activities.create.CreateActivity;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public final class TimePickerClickListener implements View.OnClickListener {
	final CreateActivity activity;

	public TimePickerClickListener(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CreateActivity.setStartDate(activity, Calendar.getInstance(Locale.getDefault()));
		// Calendar.add rolls into the next month or year as needed, so the last day of a month
		// becomes the first day of the next.
		CreateActivity.getStartDate(activity).add(Calendar.DAY_OF_MONTH, 1);
		CreateActivity.setEndDate(activity, DateUtils2.endOfDay(CreateActivity.getStartDate(activity)));
		// 24-hour mode follows the device setting.
		TimePickerDialog dialog = TimePickerDialog
				.newInstance(activity, 0, 0,
						DateFormat.is24HourFormat(activity.context));
		dialog.show(activity.getSupportFragmentManager(), "");
	}
}
