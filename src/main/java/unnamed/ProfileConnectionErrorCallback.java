package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.ProfileRegisteredActivity;

/**
 * Every request error shows the same no-connection message; the RequestError is not inspected.
 */
public final class ProfileConnectionErrorCallback implements ErrorCallback {

    final ProfileRegisteredActivity activity;

    public ProfileConnectionErrorCallback(final ProfileRegisteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(RequestError error) {

        // Hide the progress indicator
        activity.setSupportProgressBarIndeterminateVisibility(false);

        // Show a toast stating that the request could not be sent
        Toast.makeText(activity.context, R.string.error_no_connection, Toast.LENGTH_SHORT).show();

    }
}
