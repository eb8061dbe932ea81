/*
 * Queues a contacts sync request when a login token is stored, then records the current date and
 * clears the sync-required flag.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class ContactsScheduler {
	
	public static void scheduleContactsUpdate(Context context) {
		// Without a stored token nothing is queued, and neither the date nor the flag changes.
		boolean authToken = PreferenceStore.getToken(context) != null;
		if (authToken) {
			ContactsUpdateListener updateListener = new ContactsUpdateListener();
			// No error callback is passed, and the success listener only logs.
			SyncContactsRequest syncRequest = new SyncContactsRequest(
					context, updateListener, null);
			
			RequestManager queueInstance = RequestManager.getInstance(context);
			queueInstance.addToRequestQueue(syncRequest, "AsyncContactsUpdater");
						
			// The date is stored when the request is queued, before it completes, formatted as
			// year-month-day.
			String currentDate = new SimpleDateFormat(
					"yyyy-MM-dd", 
					Locale.getDefault()).format(GregorianCalendar.getInstance().getTime());
			PreferenceStore.setLastContactsDate(context, currentDate);
			SyncHelper.setSyncRequired(context, false);
		}
	}
}
