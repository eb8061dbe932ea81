/*
 * Builds a plain-text ACTION_SEND intent with subject and text extras and starts it through a
 * chooser.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class ShareUtils {

	/** Offers the text to the apps that share, under the chooser's title. */
	public static void share(Context context, String chooserTitle, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// createChooser shows the app picker every time instead of going to a remembered default
		// app.
		context.startActivity(Intent.createChooser(intent, chooserTitle));
	}
}
