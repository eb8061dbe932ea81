/*
 * Turns on debug logging once the bound preference has been clicked five times, counting clicks
 * through the about activity's counter.
 */
package unnamed;

import android.preference.Preference;

import com.zaldebex.activities.PreferenceMoreAboutActivity;

public final class DebugUnlockClickListener implements Preference.OnPreferenceClickListener {

    final PreferenceMoreAboutActivity activity;

    public DebugUnlockClickListener(final PreferenceMoreAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        PreferenceMoreAboutActivity.incrementCounter(activity);
        // The check is for exactly 5, so only the fifth click logs; later clicks leave the flag
        // already set.
        if (PreferenceMoreAboutActivity.getCounter(activity) == 5) {
            AppLog.debugEnabled = true;
            AppLog.debug("PreferenceMoreAboutActivity", "Debug enabled!");
        }
        return true;
    }

}
