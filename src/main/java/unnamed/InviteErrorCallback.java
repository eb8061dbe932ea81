package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.ProfileUnregisteredActivity;

/**
 * Error handler for the invite request; the error detail is ignored and a generic failure toast is
 * shown.
 */
public final class InviteErrorCallback implements ErrorCallback {

    final ProfileUnregisteredActivity activity;

    public InviteErrorCallback(final ProfileUnregisteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(RequestError error) {

        // Hide the progress indicator
        activity.setSupportProgressBarIndeterminateVisibility(false);

        // Show a toast stating that the request could not be sent
        Toast.makeText(activity.context, R.string.invite_invitation_error, Toast.LENGTH_SHORT).show();

    }
}
