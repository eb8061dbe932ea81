/*
 * Session status callback used by sendInvite: once the session reports an opened state, it shows
 * the stored invitation dialog. The listener is always null here, so the default
 * InviteCompleteListener handles the result.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

final class InviteSessionCallback implements Session.StatusCallback {
    final Activity activity;
    final Bundle bundle;
    final WebDialog.OnCompleteListener listener;


    InviteSessionCallback(Activity activity, Bundle invitation) {
        this.activity = activity;
        this.bundle = invitation;
        this.listener = null;
    }
    @Override
    public final void call(Session session, SessionState state, Exception exception) {
        if((session != null) && (state.isOpened())) {
            FacebookContacts.showRequestDialog(activity, bundle, listener);
        }
    }
}
