/*
 * Builds an ACTION_SENDTO intent for an smsto: URI and starts it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class SmsUtils {

	/**
	 * Opens the messaging app with the number and the text filled in. A '+' goes before a number
	 * that lacks one.
	 */
	public static void sendSms(Context context, String number, String body) {
		// "2015550251" becomes smsto:+2015550251, while "+44…" is kept as it is. A '+' anywhere
		// other than the first character still gets one put in front, and a null number throws.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number.indexOf('+') != 0 ? "+" + number : number)));
		intent.putExtra("sms_body", body);
		context.startActivity(intent);
	}
}
