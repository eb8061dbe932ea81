package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.zaldebex.activities.PreferenceWearablesActivity;

public final class PhotoSelectionListener implements ProfileEditListener {

    /**
     * A handle of the main {@link com.zaldebex.activities.PreferenceWearablesActivity}.
     */
    final PreferenceWearablesActivity activity;

    /**
     * Creates a new photo selection listener bound to the specified activity.
     *
     * @param activity the parent activity.
     */
    public PhotoSelectionListener(final PreferenceWearablesActivity activity) {
        this.activity = activity;
    }

    /**
     * The profile details are stored before any photo work, whichever branch runs below.
     */
    @Override
    public final void onSuccess(final ProfileSummary summary) {

        // Log information
        AppLog.debug("PreferenceWearablesActivity", summary.toString());

        // Store the profile details
        PreferenceWearablesActivity.storeUserDetails(activity, summary);

        // Load the profile photo
        if (!TextUtils.isEmpty(summary.username)) {
            // summary.username is parsed as the photo URI; the load task uploads the profile once
            // it finishes.
            new WearablesPhotoLoadTask(activity, (byte) 0).execute(Uri.parse(summary.username));
        } else {
            // With no photo URI the profile is uploaded straight away, passing false.
            PreferenceWearablesActivity.uploadProfile(activity, false);
        }
    }

    @Override
    public final void onError() {
        // Unchecks the profile preference so the toggle does not stay on after a failed fetch.
        PreferenceWearablesActivity.getProfilePref(activity).setChecked(false);
    }

}
