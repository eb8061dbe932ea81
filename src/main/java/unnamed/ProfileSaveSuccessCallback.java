/*
 * Handles a successful profile save from the wearables screen. It dismisses the progress dialog,
 * shows a saved toast and asks Mixpanel to refresh the user's profile.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.PreferenceWearablesActivity;

public final class ProfileSaveSuccessCallback implements SuccessCallback {

    final PreferenceWearablesActivity activity;

    public ProfileSaveSuccessCallback(final PreferenceWearablesActivity activity) {
        this.activity = activity;
    }

    /**
     * MixpanelManager.getInstance receives the application context rather than the activity
     * itself, and the result object is ignored.
     */
    @Override
    public final void onSuccess(final Object result) {

        // Hide progress dialog
        PreferenceWearablesActivity.dismissProgressDialog(activity);

        // Show message
        Toast.makeText(PreferenceWearablesActivity.getContext(activity), R.string.edit_profile_saved,
                Toast.LENGTH_SHORT).show();

        // Update Mixpanel
        MixpanelManager.getInstance(PreferenceWearablesActivity.getContext(activity).getApplicationContext()).updateProfile();
    }
}
