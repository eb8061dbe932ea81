/*
 * Reads device identity data: the Android ID from secure settings, and the first account name on
 * the device that looks like an email address.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.provider.Settings;
import android.util.Patterns;

import java.util.regex.Pattern;

/** Static utils class to be work with device information. */
public final class DeviceUtils {
	
	/**
	 * @param ctx the android context of the application
	 * @return the android device identification */
	public static String getAndroidId(Context ctx) {
		try {
			return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception ex) {
			AppLog.error("Utils", ex.getMessage());
			// Any failure while reading the setting gives an empty string rather than null.
			return ""; // Display a empty value
		}
	}
	
	/** Return the first email address configured on this device.
	 * @param ctx the context to lookup on the accounts service
	 * @return the first email address <code>null</code> if there is no email configured */
	public static String getAccountEmail(Context ctx) {
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		String email = null;
		Account[] accounts = AccountManager.get(ctx).getAccounts();
		for (Account account : accounts) {
		    // Accounts are checked in the order AccountManager returns them and the first name
		    // that matches the email pattern wins; with no match the result stays null.
		    if (emailPattern.matcher(account.name).matches()) {
		    	email = account.name;
				break;
		    }
		}
		return email;
	}
	
}
