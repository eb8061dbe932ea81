/*
 * Saves the settings whenever the pictures checkbox changes, passing the eight checkbox states to
 * the config activity's saveSettings and then marking index 3 as pending.
 */
package unnamed;

import android.preference.Preference;

import com.zaldebex.activities.PreferenceConfigActivity;

/** OnPreferenceChangeListener for the pictures checkbox */
public final class ConfigOption3Listener implements Preference.OnPreferenceChangeListener
  {
  final PreferenceConfigActivity activity;

  public ConfigOption3Listener (final PreferenceConfigActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final boolean onPreferenceChange (final Preference preference,final Object newValue)
    {
    // newValue is compared by its string form, so both a Boolean true and the string true count as
    // checked.
    final boolean enabled = (newValue.toString ().equals ("true"));
    // Pictures is the fourth argument and comes from newValue, because the checkbox itself has not
    // yet switched.
    PreferenceConfigActivity.saveSettings (this.activity,
      PreferenceConfigActivity.getPlansPref      (this.activity).isChecked (),
      PreferenceConfigActivity.getCommentsPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getContactsPref   (this.activity).isChecked (),
      enabled,
      PreferenceConfigActivity.getWayPref        (this.activity).isChecked (),
      PreferenceConfigActivity.getAssistancePref (this.activity).isChecked (),
      PreferenceConfigActivity.getEmailsPref     (this.activity).isChecked (),
      PreferenceConfigActivity.getPollsPref      (this.activity).isChecked ());
    PreferenceConfigActivity.setPendingIndex (this.activity,3);
    return (true);
    }

  } // End of class ConfigOption3Listener
