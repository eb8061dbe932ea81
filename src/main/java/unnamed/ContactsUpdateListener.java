/*
 * Success callback for the scheduled contacts sync that only logs; the response is ignored.
 */
package unnamed;

final class ContactsUpdateListener implements SuccessCallback {
	
	@Override
	public final void onSuccess(Object paramObject) {
		AppLog.info("AsyncContactsUpdater", "Contacts request finished");
	}

}
