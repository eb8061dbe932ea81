package unnamed;

import com.zaldebex.activities.PreferenceWearablesActivity;

/**
 * Keeps the notifications toggle in line with the connection: a disconnect unchecks it, a connect
 * leaves it as it is.
 */
public final class WearableConnectionListener implements ConnectionStateListener {

    /**
     * Back-reference to the parent activity.
     */
    final PreferenceWearablesActivity activity;

    /**
     * Creates a new connection listener for changes in the wearable connection state.
     *
     * @param activity Back-reference to the parent activity.
     */
    public WearableConnectionListener(final PreferenceWearablesActivity activity) {
        this.activity = activity;
    }

    /**
     * Connecting does not re-check the option; the user has to switch it on again.
     */
    @Override
    public final void onConnected() {
        // Do nothing
    }

    @Override
    public final void onDisconnected() {
        // Uncheck the notifications option
        PreferenceWearablesActivity.getNotificationsPref(activity).setChecked(false);
    }
}
