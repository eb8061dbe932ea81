/*
 * Saves the settings whenever the polls checkbox changes, passing all eight checkbox states to the
 * config activity's saveSettings and then setting the pending index to 7.
 */
package unnamed;

import android.preference.Preference;

import com.zaldebex.activities.PreferenceConfigActivity;

/** OnPreferenceChangeListener for the polls checkbox */
public final class ConfigOption7Listener implements Preference.OnPreferenceChangeListener
  {
  final PreferenceConfigActivity activity;

  public ConfigOption7Listener (final PreferenceConfigActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final boolean onPreferenceChange (final Preference preference,final Object newValue)
    {
    final boolean enabled = (newValue.toString ().equals ("true"));
    // Polls is the last argument and comes from newValue; the seven values before it are read from
    // their checkboxes, which still hold the user's earlier choices.
    PreferenceConfigActivity.saveSettings (this.activity,
      PreferenceConfigActivity.getPlansPref      (this.activity).isChecked (),
      PreferenceConfigActivity.getCommentsPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getContactsPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getPicturesPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getWayPref        (this.activity).isChecked (),
      PreferenceConfigActivity.getAssistancePref (this.activity).isChecked (),
      PreferenceConfigActivity.getEmailsPref     (this.activity).isChecked (),
      enabled);
    PreferenceConfigActivity.setPendingIndex (this.activity,7);
    // Returning true accepts the change.
    return (true);
    }
  } // End of class ConfigOption7Listener
