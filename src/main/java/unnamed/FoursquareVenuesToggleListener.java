/*
 * Saves the Foursquare venues toggle as a boolean under "foursquare_venues" in the "settings"
 * shared preferences whenever the preference changes.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.zaldebex.activities.PreferenceSocialNetworksActivity;

public final class FoursquareVenuesToggleListener implements Preference.OnPreferenceChangeListener {

    final PreferenceSocialNetworksActivity activity;

    public FoursquareVenuesToggleListener(PreferenceSocialNetworksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // Enable/disable foursquare venues
        final Context context = activity;
        // Only a value whose string form is exactly "true" enables the setting; anything else,
        // including "TRUE", disables it.
        final boolean enabled = newValue.toString().equals("true");
        final SharedPreferences.Editor editor = context.getSharedPreferences("settings", 0).edit();
        editor.putBoolean("foursquare_venues", enabled);
        // apply writes in the background, so this listener does not wait for the disk.
        editor.apply();

        return true;
    }
}
