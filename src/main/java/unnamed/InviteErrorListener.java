/*
 * Error callback for sending invitations. Whatever the error, it closes the invite screen's
 * progress dialog and shows a short invitation-error toast.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.InviteActivity;

/** The invitations could not be sent. */
public final class InviteErrorListener implements ErrorCallback {

	private final InviteActivity activity;

	public InviteErrorListener(InviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(RequestError error) {
		BaseActivity.dismissDialog(InviteActivity.getProgressDialog(activity));
		Toast.makeText(activity, R.string.invite_invitation_error, Toast.LENGTH_SHORT).show();
	}
}
