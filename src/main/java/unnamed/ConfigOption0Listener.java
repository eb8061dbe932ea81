/*
 * Saves the settings whenever the plans checkbox changes. The handler passes all eight checkbox
 * values to saveSettings on the config activity, with plans first, and then records 0 as the
 * activity's pending index.
 */
package unnamed;

import android.preference.Preference;

import com.zaldebex.activities.PreferenceConfigActivity;

/** OnPreferenceChangeListener for the plans checkbox */
public final class ConfigOption0Listener implements Preference.OnPreferenceChangeListener
  {
  final PreferenceConfigActivity activity;

  public ConfigOption0Listener (final PreferenceConfigActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final boolean onPreferenceChange (final Preference preference,final Object newValue)
    {
    final boolean enabled = (newValue.toString ().equals ("true"));
    // The changed checkbox still shows its old state while this callback runs, so its value comes
    // from newValue and only the other seven are read from the checkboxes.
    PreferenceConfigActivity.saveSettings (this.activity,
      enabled,
      PreferenceConfigActivity.getCommentsPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getContactsPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getPicturesPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getWayPref        (this.activity).isChecked (),
      PreferenceConfigActivity.getAssistancePref (this.activity).isChecked (),
      PreferenceConfigActivity.getEmailsPref     (this.activity).isChecked (),
      PreferenceConfigActivity.getPollsPref      (this.activity).isChecked ());
    PreferenceConfigActivity.setPendingIndex (this.activity,0);
    return (true);
    }
  } // End of class ConfigOption0Listener
