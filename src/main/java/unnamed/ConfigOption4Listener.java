/*
 * Saves the settings whenever the way checkbox changes. Besides passing all eight checkbox states
 * to the config activity's saveSettings, it writes the new way value through
 * PreferenceStore.setWayPreference and then marks index 4 as pending.
 */
package unnamed;

import android.preference.Preference;

import com.zaldebex.activities.PreferenceConfigActivity;

/** OnPreferenceChangeListener for the way checkbox */
public final class ConfigOption4Listener implements Preference.OnPreferenceChangeListener
  {
  final PreferenceConfigActivity activity;

  public ConfigOption4Listener (final PreferenceConfigActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final boolean onPreferenceChange (final Preference preference,final Object newValue)
    {
    final boolean enabled = (newValue.toString ().equals ("true"));
    // The way value is fifth in the argument list and comes from newValue, because the checkbox
    // keeps its old state until this method returns true.
    PreferenceConfigActivity.saveSettings (this.activity,
      PreferenceConfigActivity.getPlansPref      (this.activity).isChecked (),
      PreferenceConfigActivity.getCommentsPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getContactsPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getPicturesPref   (this.activity).isChecked (),
      enabled,
      PreferenceConfigActivity.getAssistancePref (this.activity).isChecked (),
      PreferenceConfigActivity.getEmailsPref     (this.activity).isChecked (),
      PreferenceConfigActivity.getPollsPref      (this.activity).isChecked ());
    // Only this option listener also writes its value to PreferenceStore.
    PreferenceStore.setWayPreference (this.activity,enabled);
    PreferenceConfigActivity.setPendingIndex (this.activity,4);
    return (true);
    }
  } // End of class ConfigOption4Listener
