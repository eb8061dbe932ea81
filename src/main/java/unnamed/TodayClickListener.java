/*
 * Click handler that sets the editor's start to the current time and its end to
 * DateUtils2.endOfDay of that start, then shows the time picker.
 */
package unnamed;

import java.util.Calendar;
import java.util.Locale;

import android.text.format.DateFormat;
import android.view.View;

import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.zaldebex.activities.create.CreateActivity;

/** "Today" in the plan editor: the plan starts now and ends tonight; the picker asks the hour. */
public final class TodayClickListener implements View.OnClickListener {

	final CreateActivity activity;

	public TodayClickListener(CreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CreateActivity.setStartDate(activity, Calendar.getInstance(Locale.getDefault()));
		// The end is computed from the start that was just stored, so setStartDate has to run
		// first.
		CreateActivity.setEndDate(activity, DateUtils2.endOfDay(CreateActivity.getStartDate(activity)));
		// activity receives the chosen time; the picker opens at 0:00 and follows the device's
		// 12/24-hour setting.
		TimePickerDialog dialog = TimePickerDialog.newInstance(activity, 0, 0,
				DateFormat.is24HourFormat(activity.context));
		dialog.show(activity.getSupportFragmentManager(), "");
	}
}
