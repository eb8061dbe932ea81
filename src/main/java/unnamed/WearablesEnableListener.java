package unnamed;

import android.preference.Preference;

import com.zaldebex.activities.PreferenceWearablesActivity;

/**
 * Handles the changing of the wearables enable setting.
 */
public final class WearablesEnableListener implements Preference.OnPreferenceChangeListener {

    /**
     * Back-reference to the parent activity.
     */
    final PreferenceWearablesActivity activity;

    /**
     * Creates a new changes listener for the wearables enable preference.
     *
     * @param activity Back-reference to the parent activity.
     */
    public WearablesEnableListener(final PreferenceWearablesActivity activity) {

        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {

        // Check if we should link with Nabu
        if (newValue.toString().equals("true")) {
            // Only switching on triggers account linking; switching off does nothing beyond the
            // stored preference.
            PreferenceWearablesActivity.linkNabuAccount(activity);
        }

        // Returning true lets the preference keep the new value whether or not linking succeeds.
        return true;
    }
}
