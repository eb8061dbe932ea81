package unnamed;

import android.preference.Preference;

import com.zaldebex.activities.PreferenceWearablesActivity;

public final class WearablesSyncToggleListener implements Preference.OnPreferenceChangeListener {

    /**
     * Back-reference to the parent activity.
     */
    final PreferenceWearablesActivity activity;

    /**
     * Creates a new changes listener for the profile sync preference.
     *
     * @param activity Back-reference to the parent activity.
     */
    public WearablesSyncToggleListener(final PreferenceWearablesActivity activity) {

        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {

        // Connect to the wearable if the toggle is now ON
        if (newValue.toString().equals("true")) {
            // Only the on state starts a connection; switching off sends nothing to the wearable.
            PreferenceWearablesActivity.connectNabu(activity);
        }

        // The toggle is accepted before the connection result is known.
        return true;
    }
}
