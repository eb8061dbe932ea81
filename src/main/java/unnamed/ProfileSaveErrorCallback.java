/*
 * Handles a failed profile save from the wearables screen by dismissing its progress dialog and
 * showing an error toast. The RequestError details are not used.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.PreferenceWearablesActivity;

public final class ProfileSaveErrorCallback implements ErrorCallback {

    final PreferenceWearablesActivity activity;

    public ProfileSaveErrorCallback(final PreferenceWearablesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(RequestError error) {

        PreferenceWearablesActivity.dismissProgressDialog(activity);

        Toast.makeText(PreferenceWearablesActivity.getContext(activity), R.string.error_edit_profile,
                Toast.LENGTH_SHORT).show();
    }
}
