/*
 * Base for prompt dialogs that keep, in the "dialogs_settings" SharedPreferences, how often each
 * prompt was shown, accepted or declined and when it last appeared. The counters sit in static
 * fields shared by all subclasses, so loadCounters with the right prefix must run before they are
 * read. The constructor and each shouldShow check do this. A subclass show fills builder and sets
 * dialog, then calls this show; the OK and Cancel listeners call recordPositive or recordNegative
 * and trackEvent.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventDialog {

	/**
	 * Static snapshots overwritten by whichever prefix was loaded last; the save methods write
	 * preferences but never update these fields.
	 */
	protected static int timesShown;
	protected static int timesPositive;
	protected static int timesNegative;
	protected static long lastDialogTimestamp;
	/**
	 * Read under the empty prefix, which every show writes, so it marks the latest prompt of any
	 * kind.
	 */
	protected static long lastAnyDialogTimestamp;
	
	protected UserEventDialogBuilder builder;
	protected Context context;
	
	protected AlertDialog dialog;
	
	/**
	 * Starts every preference key, e.g. "rate_event_" + "times_shown" gives
	 * "rate_event_times_shown".
	 */
	protected String prefix;
	
	protected EventDialog(Context context, String prefix) {
		this.context = context;
		this.builder = new UserEventDialogBuilder(context);
		
		this.prefix = prefix;
		
		loadCounters(context, prefix);
	}
	
	protected static void loadCounters(Context context, String prefix) {
		EventDialog.timesShown = EventDialog.readCount(context, prefix + "times_shown");
		EventDialog.timesPositive = EventDialog.readCount(context, prefix + "times_positive");
		EventDialog.timesNegative = EventDialog.readCount(context, prefix + "times_negative");
		EventDialog.lastDialogTimestamp = EventDialog.readTimestamp(context,
				prefix);
		EventDialog.lastAnyDialogTimestamp = EventDialog.readTimestamp(
				context, "");
	}
	
	/**
	 * Incrementa el contador de veces que el usuario acepto el dialogo
	 */
	protected final void recordPositive() {
		// Writes the loaded snapshot plus one; the static field is unchanged, so a second call
		// without reloading writes the same number.
		EventDialog.saveCount(context, prefix + "times_positive",
				EventDialog.timesPositive + 1);
	}

	/**
	 * Incrementa el contador de veces que el usuario cancelo el dialogo
	 */
	protected final void recordNegative() {
		EventDialog.saveCount(context, prefix + "times_negative",
				EventDialog.timesNegative + 1);
	}

	/**
	 * dialog must already be set by the subclass. After showing, it stores the shown count plus
	 * one and stamps both this prompt's timestamp and the shared one.
	 */
	public void show() {
		dialog.show();
		
		EventDialog.saveCount(context, prefix + "times_shown",
				EventDialog.timesShown + 1);
		EventDialog.saveTimestamp(context, prefix);
		EventDialog.saveTimestamp(context, "");
	}
	
	private static int readCount(Context c, String name) {
		SharedPreferences settings = c.getSharedPreferences(
				"dialogs_settings", Context.MODE_PRIVATE);
		// A missing key reads as 0, so a prompt never shown has count 0.
		return settings.getInt(name, 0);
	}

	private static void saveCount(Context c, String name, int value) {
		SharedPreferences settings = c.getSharedPreferences(
				"dialogs_settings", Context.MODE_PRIVATE);
		// commit writes to storage synchronously before returning.
		settings.edit().putInt(name, value).commit();
	}

	private static long readTimestamp(Context c, String prefix) {
		SharedPreferences settings = c.getSharedPreferences(
				"dialogs_settings", Context.MODE_PRIVATE);
		// Missing timestamps read as 0, so the elapsed-time checks pass for a prompt that has
		// never appeared.
		return settings.getLong(prefix + "last_timestamp", 0);
	}

	private static void saveTimestamp(Context c, String prefix) {
		SharedPreferences settings = c.getSharedPreferences(
				"dialogs_settings", Context.MODE_PRIVATE);
		settings.edit().putLong(prefix + "last_timestamp",
				System.currentTimeMillis()).commit();
	}
	
	/**
	 * Every call also increments the "open_plan" counter, then sends the event with a "State"
	 * property set to the action. A JSONException from building the properties is logged and the
	 * event is not sent.
	 */
	protected final void trackEvent(String event, String action) {
		UserEventCounter counter = UserEventCounter.getInstance(context);
		counter.increment("open_plan");
		
		try {
			JSONObject properties = new JSONObject();
			properties.put("State", action);
			MixpanelManager.getInstance(context.getApplicationContext())
					.trackEvent(event, properties);
		} catch (JSONException e) {
			AppLog.error("EventDialog", e.getMessage());
		}
	}
	
}
