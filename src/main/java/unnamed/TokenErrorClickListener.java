/*
 * Dialog button handler that clears the stored token and then runs LogoutClickListener's handler
 * with the same dialog and button.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/** OK on the token-error dialog: the token the server refused is dropped and the user logged out. */
public final class TokenErrorClickListener implements DialogInterface.OnClickListener {

	private final Context context;

	public TokenErrorClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The token is cleared first, so the logout steps already find none.
		PreferenceStore.setToken(context, null);
		new LogoutClickListener(context).onClick(dialog, which);
	}
}
