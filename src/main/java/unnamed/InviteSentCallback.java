/*
 * Reacts to a successful invitation request by hiding the activity's indeterminate progress
 * indicator and showing a short confirmation toast. The result object is not read.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.ProfileUnregisteredActivity;

public final class InviteSentCallback implements SuccessCallback {

    final ProfileUnregisteredActivity activity;

    public InviteSentCallback(final ProfileUnregisteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final Object result) {

        // Hide the progress indicator
        activity.setSupportProgressBarIndeterminateVisibility(false);

        // Show a toast indicating the request success
        Toast.makeText(activity.context, R.string.invite_invitation_sent, Toast.LENGTH_SHORT).show();
    }
}
