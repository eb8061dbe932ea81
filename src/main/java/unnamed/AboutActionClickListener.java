/*
 * Opens the market through AppUtils.openMarket with the about activity's context whenever the
 * bound preference is clicked.
 */
package unnamed;

import android.preference.Preference;

import com.zaldebex.activities.PreferenceMoreAboutActivity;

public final class AboutActionClickListener implements Preference.OnPreferenceClickListener {

    final PreferenceMoreAboutActivity activity;

    public AboutActionClickListener(PreferenceMoreAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AppUtils.openMarket(PreferenceMoreAboutActivity.getContext(activity));
        // Returning true marks the click as handled.
        return true;
    }
}
