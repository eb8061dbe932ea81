/*
 * Saves the settings whenever the contacts checkbox changes: the config activity's saveSettings
 * receives all eight checkbox states, and index 2 is then stored as pending.
 */
package unnamed;

import android.preference.Preference;

import com.zaldebex.activities.PreferenceConfigActivity;

/** OnPreferenceChangeListener for the contacts checkbox */
public final class ConfigOption2Listener implements Preference.OnPreferenceChangeListener
  {
  final PreferenceConfigActivity activity;

  public ConfigOption2Listener (final PreferenceConfigActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final boolean onPreferenceChange (final Preference preference,final Object newValue)
    {
    final boolean enabled = (newValue.toString ().equals ("true"));
    // The argument order matches saveSettings' parameters, so the new contacts value sits third;
    // it comes from newValue because the checkbox still holds its old state.
    PreferenceConfigActivity.saveSettings (this.activity,
      PreferenceConfigActivity.getPlansPref      (this.activity).isChecked (),
      PreferenceConfigActivity.getCommentsPref   (this.activity).isChecked (),
      enabled,
      PreferenceConfigActivity.getPicturesPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getWayPref        (this.activity).isChecked (),
      PreferenceConfigActivity.getAssistancePref (this.activity).isChecked (),
      PreferenceConfigActivity.getEmailsPref     (this.activity).isChecked (),
      PreferenceConfigActivity.getPollsPref      (this.activity).isChecked ());
    PreferenceConfigActivity.setPendingIndex (this.activity,2);
    // Returning true lets the checkbox accept and persist the new value.
    return (true);
    }
  } // End of class ConfigOption2Listener
