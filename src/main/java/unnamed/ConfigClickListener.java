/*
 * Handles a click on the delete-account preference by asking the owning config activity to show
 * its delete-account dialog. Returning true reports the click as handled.
 */
package unnamed;

import android.preference.Preference;

import com.zaldebex.activities.PreferenceConfigActivity;

/** OnPreferenceClickListener for the delete account preference */
public final class ConfigClickListener implements Preference.OnPreferenceClickListener
  {
  final PreferenceConfigActivity activity;

  public ConfigClickListener (final PreferenceConfigActivity activity)
    {
    super();
    this.activity = activity;
    }
  
  @Override public final boolean onPreferenceClick (final Preference preference)
    {
    PreferenceConfigActivity.showDeleteAccountDialog (this.activity);
    return (true);
    }
  } // End of final class ConfigClickListener
