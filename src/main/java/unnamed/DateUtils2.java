/*
 * Date helpers for display and for range queries. They build a relative "time ago" label from
 * string resources, convert yyyy-MM-dd HH:mm:ss timestamps between GMT and the device time zone,
 * and find calendar boundaries for a day, tomorrow, a week, a month and a half year. The end-of
 * methods work on a clone of the calendar given, or of the current time when it is null, and set
 * the time to 23:59:59 without touching milliseconds. startOfWeek and endOfWeek both treat Monday
 * to Sunday as one week.
 */
package unnamed;

import android.content.Context;

import com.zaldebex.R;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Utility class to work with dates. */
public final class DateUtils2 {

	/** Format time difference with current time to a displayable string.
	 * @param ctx the context to get MessageFormat resource string
	 * @param time time to calculate difference with current time
	 * @param shortFormat the format will be displayed as short format
	 * @return the string representation of interval */
	public static String formatTimeAgo(Context ctx, Date time, boolean shortFormat) {
		long eventMilliseconds = time.getTime();
		long currentMilliseconds = System.currentTimeMillis();
		// A time in the future gives a negative diff, which takes the seconds branch and shows a
		// negative count.
		long diff = currentMilliseconds - eventMilliseconds;
		String format;

		// date format (minute, hour, day and a 365 day year in milliseconds)
		if (diff < 60000L) {
			format = ctx.getString(shortFormat ? R.string.date_seconds_difference_short : R.string.date_seconds_difference_long);
			// Each branch divides by its own unit and truncates: 90000 ms is under an hour, so it
			// shows 1 minute, and 47 hours shows 1 day.
			return MessageFormat.format(format, (int) (diff / 1000));
		} else if (diff < 3600000L) {
			format = ctx.getString(shortFormat ? R.string.date_minutes_difference_short : R.string.date_minutes_difference_long);
			return MessageFormat.format(format, (int) (diff / 60000L));		
		} else if (diff < 86400000L) {
			format = ctx.getString(shortFormat ? R.string.date_hours_difference_short : R.string.date_hours_difference_long);
			return MessageFormat.format(format, (int) (diff / 3600000L));
		} else if (diff < 31536000000L) {
			format = ctx.getString(shortFormat ? R.string.date_days_difference_short : R.string.date_days_difference_long);
			// Days go up to 364, since 31536000000 ms is 365 days; anything older gets a fixed
			// text with no number.
			return MessageFormat.format(format, (int) (diff / 86400000L));
		} else {
			return ctx.getString(R.string.date_long_time_ago);
		}
	}
	
	/** Convert a date from GMT time to local time.
	 * @param timeStamp the time stamp to convert
	 * @return the date in string with format yyyy-MM-dd HH:mm:ss */
	public static String gmtToLocal(String timeStamp) {
		// One formatter parses the text in GMT and then, with its zone switched, formats the same
		// instant in the device zone; for example, 12:00:00 GMT becomes 14:00:00 on a device at
		// GMT+2.
		String out;
		try {
			
			// Create the date format
			SimpleDateFormat moldDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					
			// Parse in GMT time zone
			moldDate.setTimeZone(TimeZone.getTimeZone("GMT"));
			// Convert string value to date
			Date date = moldDate.parse(timeStamp);
			
			// Update to local time zone
			moldDate.setTimeZone(TimeZone.getDefault());
			// Build output date in local time
			out = moldDate.format(date);
			
		} catch (Exception e) {
			AppLog.error("DateUtils", e.getMessage());
			// A timestamp that does not parse gives null, so callers must handle that.
			out = null;
		}
		
		return out;
	}
	
	/** Convert a date from local time to GMT time.
	 * @param timeStamp the time stamp to convert
	 * @return the date in string with format yyyy-MM-dd HH:mm:ss */
	public static String localToGmt(String timeStamp) {
		// Reverses gmtToLocal by parsing in the device zone and formatting in GMT; this formatter
		// uses Locale.US, where gmtToLocal uses the default locale.
		String out;
		try {
			
			// Create the date format
			SimpleDateFormat moldDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
					
			// Parse in local time zone
			moldDate.setTimeZone(TimeZone.getDefault());
			// Convert string value to date
			Date date = moldDate.parse(timeStamp);
			
			// Update to GMT time zone
			moldDate.setTimeZone(TimeZone.getTimeZone("GMT"));
			// Build output date in GMT time
			out = moldDate.format(date);
			
		} catch (Exception e) {
			AppLog.error("DateUtils", e.getMessage());
			out = null;
		}
		return out;
	}
	
	/** Calculate the end of the week, the first sunday from the given day.
	 * @param calendar the start day to calculate
	 * @return the end of week in another calendar instance */
	public static Calendar endOfWeek(Calendar calendar) {
		Calendar end = calendar == null ? Calendar.getInstance() : calendar;
		end = (Calendar) end.clone();
		
		int steps = 7;
		// At most six days are added, since every weekday reaches Sunday within six steps, and a
		// Sunday input stays on the same day.
		for (int i = 0; i < steps; i++) {
			
			// break for sunday
			if (end.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				break;
			}
			
			// add one day
			end.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		// set end hour
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		
		return end;
	}
	
	/** Calculate the end of month including the 23:59:59 hours .
	 * @param calendar the start day to calculate
	 * @return the end of month in another calendar instance */
	public static Calendar endOfMonth(Calendar calendar) {
		Calendar end = calendar == null ? Calendar.getInstance() : calendar;
		end = (Calendar) end.clone();
		
		// getActualMaximum gives the real last day of the month, for example 29 for February in a
		// leap year.
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		// set end hour
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		
		return end;
	}
	
	/** Calculate the end of next six month including the 23:59:59 hours .
	 * @param calendar the start day to calculate
	 * @return the end of next six month in another calendar instance */
	public static Calendar endOfHalfYear(Calendar calendar) {
		Calendar end = calendar == null ? Calendar.getInstance() : calendar;
		end = (Calendar) end.clone();
		
		// add month
		int steps = 6;
		// Calendar.add clamps the day when the target month is shorter, so 31 August moves to the
		// last day of the following February.
		end.add(Calendar.MONTH, steps);
		
		// set end hour
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		
		return end;
	}
	
	/** Calculate the end of day including the 23:59:59 hours .
	 * @param calendar the start day to calculate
	 * @return the end of day in another calendar instance */
	public static Calendar endOfDay(Calendar calendar) {
		Calendar result = calendar == null ? Calendar.getInstance() : calendar;
		result = (Calendar) result.clone();
		
		// set end hour
		result.set(Calendar.HOUR_OF_DAY, 23);
		result.set(Calendar.MINUTE, 59);
		result.set(Calendar.SECOND, 59);
		
		return result;
	}
	
	/** Calculate the end of the next day including the 23:59:59 hours .
	 * @param calendar the start day to calculate
	 * @return the end of the next day in another calendar instance */
	public static Calendar endOfTomorrow(Calendar calendar) {
		Calendar result = endOfDay(calendar);
		// The day is added after endOfDay, so the time stays 23:59:59 and the end of a month or
		// year rolls over.
		result.add(Calendar.DAY_OF_MONTH, 1);
		return result;
	}
	
	/** Calculate the start of the current week, going back to Monday.
	 * @return the calendar moved back to the Monday of the current week. */
	public static Calendar startOfWeek() {
		// Starts from the current time and keeps its time of day; only the date moves.
		Calendar calendar = Calendar.getInstance();
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int diffDay = 0;
		// Monday has no case, so diffDay stays 0. Sunday counts as the last day of the week and
		// goes back six days.
		switch (dayOfWeek) {
		
		case Calendar.TUESDAY : {
			diffDay = -1;
			break;
		}
		
		case Calendar.WEDNESDAY : {
			diffDay = -2;
			break;
		}
		
		case Calendar.THURSDAY : {
			diffDay = -3;
			break;
		}
		
		case Calendar.FRIDAY : {
			diffDay = -4;
			break;
		}
		
		case Calendar.SATURDAY : {
			diffDay = -5;
			break;
		}
		
		case Calendar.SUNDAY : {
			diffDay = -6;
			break;
		}
		}
		
		calendar.add(Calendar.DAY_OF_MONTH, diffDay);
		
		return calendar;
	}
	
}
