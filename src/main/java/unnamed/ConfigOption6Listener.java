/*
 * Saves the settings whenever the emails checkbox changes, sending all eight checkbox states to
 * the config activity's saveSettings and then storing 6 as the pending index.
 */
package unnamed;

import android.preference.Preference;

import com.zaldebex.activities.PreferenceConfigActivity;

/** OnPreferenceChangeListener for the emails checkbox */
public final class ConfigOption6Listener implements Preference.OnPreferenceChangeListener
  {
  final PreferenceConfigActivity activity;

  public ConfigOption6Listener (final PreferenceConfigActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final boolean onPreferenceChange (final Preference preference,final Object newValue)
    {
    // Any newValue whose string form is not exactly true is treated as unchecked.
    final boolean enabled = (newValue.toString ().equals ("true"));
    // Emails fills the seventh slot from newValue, because the checkbox still reports its previous
    // state during this callback.
    PreferenceConfigActivity.saveSettings (this.activity,
      PreferenceConfigActivity.getPlansPref      (this.activity).isChecked (),
      PreferenceConfigActivity.getCommentsPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getContactsPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getPicturesPref   (this.activity).isChecked (),
      PreferenceConfigActivity.getWayPref        (this.activity).isChecked (),
      PreferenceConfigActivity.getAssistancePref (this.activity).isChecked (),
      enabled,
      PreferenceConfigActivity.getPollsPref      (this.activity).isChecked ());
    PreferenceConfigActivity.setPendingIndex (this.activity,6);
    return (true);
    }

  } // End of class ConfigOption6Listener
