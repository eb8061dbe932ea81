/*
 * Saves the settings whenever the assistance checkbox changes, handing the eight checkbox states
 * to the config activity's saveSettings and then recording index 5 as pending.
 */
package unnamed;

import android.preference.Preference;

import com.zaldebex.activities.PreferenceConfigActivity;

/** OnPreferenceChangeListener for the assistance checkbox */
public final class ConfigOption5Listener implements Preference.OnPreferenceChangeListener
  {
  final PreferenceConfigActivity activity;

  public ConfigOption5Listener (final PreferenceConfigActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final boolean onPreferenceChange (final Preference preference,final Object newValue)
    {
    final boolean enabled = (newValue.toString ().equals ("true"));
    // Assistance is sixth and comes from newValue; the other seven are read from their checkboxes,
    // since the changed checkbox has not been updated yet.
    PreferenceConfigActivity.saveSettings (this.activity,
      PreferenceConfigActivity.getPlansPref      (this.activity).isChecked (),
      PreferenceConfigActivity.getCommentsPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getContactsPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getPicturesPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getWayPref        (this.activity).isChecked (),
      enabled,
      PreferenceConfigActivity.getEmailsPref     (this.activity).isChecked (),
      PreferenceConfigActivity.getPollsPref      (this.activity).isChecked ());
    PreferenceConfigActivity.setPendingIndex (this.activity,5);
    // A true result lets the framework apply and persist the change.
    return (true);
    }
  } // End of class ConfigOption5Listener
