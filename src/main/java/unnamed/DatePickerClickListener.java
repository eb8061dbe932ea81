/*
 * Opens a date picker seeded with today's date in the default locale and hands the chosen date to
 * the supplied listener.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public final class DatePickerClickListener implements View.OnClickListener {
	final GuestGridBuilder owner;
	final DatePickerDialog.OnDateSetListener listener;
	final FragmentManager fragmentManager;

	public DatePickerClickListener(GuestGridBuilder owner, DatePickerDialog.OnDateSetListener listener,
								   FragmentManager fragmentManager) {
		this.owner = owner;
		this.listener = listener;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public void onClick(View v) {
		// A fresh Calendar on every click means the picker starts on the current date, not on the
		// last pick; the month is zero-based, as Calendar returns it.
		Calendar now = Calendar.getInstance(Locale.getDefault());
		DatePickerDialog dialog = DatePickerDialog.newInstance(listener, now.get(Calendar.YEAR),
				now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), false);
		dialog.show(fragmentManager, "");
	}
}
