/*
 * Success callback for invitations. It closes the progress dialog and shows a sent toast, then
 * starts the e-mail invites only when the screen holds at least one address.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.InviteActivity;

/** The invitations went out; those by e-mail follow. */
public final class InviteSuccessListener implements SuccessCallback {

	private final InviteActivity activity;

	public InviteSuccessListener(InviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		BaseActivity.dismissDialog(InviteActivity.getProgressDialog(activity));
		Toast.makeText(activity, R.string.invite_invitation_sent, Toast.LENGTH_SHORT).show();
		if (!InviteActivity.getEmails(activity).isEmpty()) {
			InviteActivity.triggerEmailInvites(activity);
		}
	}
}
