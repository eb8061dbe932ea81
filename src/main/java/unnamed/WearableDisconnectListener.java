package unnamed;

import com.zaldebex.activities.PreferenceWearablesActivity;

/**
 * Handles both connection states: connecting syncs the profile, disconnecting unchecks the profile
 * preference.
 */
public final class WearableDisconnectListener implements ConnectionStateListener {

    /**
     * Back-reference to the parent activity.
     */
    final PreferenceWearablesActivity activity;

    /**
     * Creates a new disconnect listener for changes in the Nabu connection state.
     *
     * @param activity Back-reference to the parent activity.
     */
    public WearableDisconnectListener(final PreferenceWearablesActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onConnected() {

        // Sync the profile with the wearable
        PreferenceWearablesActivity.syncNabuProfile(activity);
    }

    /**
     * Unchecking keeps the toggle from showing on while the wearable is disconnected.
     */
    @Override
    public final void onDisconnected() {

        // Uncheck the preference
        PreferenceWearablesActivity.getProfilePref(activity).setChecked(false);
    }
}
