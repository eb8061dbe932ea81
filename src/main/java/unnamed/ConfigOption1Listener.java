/*
 * Saves the settings whenever the comments checkbox changes, sending all eight checkbox states to
 * the config activity's saveSettings and then storing 1 as its pending index.
 */
package unnamed;

import android.preference.Preference;

import com.zaldebex.activities.PreferenceConfigActivity;

/** OnPreferenceChangeListener for the comments checkbox */
public final class ConfigOption1Listener implements Preference.OnPreferenceChangeListener
  {
  final PreferenceConfigActivity activity;

  public ConfigOption1Listener (final PreferenceConfigActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final boolean onPreferenceChange (final Preference preference,final Object newValue)
    {
    // Only the exact string true counts as checked; any other value of newValue gives false.
    final boolean enabled = (newValue.toString ().equals ("true"));
    // The comments value goes in the second slot and comes from newValue, because the checkbox is
    // not updated until this listener returns true.
    PreferenceConfigActivity.saveSettings (this.activity,
      PreferenceConfigActivity.getPlansPref      (this.activity).isChecked (),
      enabled,
      PreferenceConfigActivity.getContactsPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getPicturesPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getWayPref        (this.activity).isChecked (),
      PreferenceConfigActivity.getAssistancePref (this.activity).isChecked (),
      PreferenceConfigActivity.getEmailsPref     (this.activity).isChecked (),
      PreferenceConfigActivity.getPollsPref      (this.activity).isChecked ());
    PreferenceConfigActivity.setPendingIndex (this.activity,1);
    return (true);
    }
  } // End of class ConfigOption1Listener
