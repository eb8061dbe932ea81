/*
 * Handles a failed settings save: it hides the activity's indeterminate progress spinner and then
 * calls revertPreference on the config activity with the localized preference-change error text.
 */
package unnamed;

import com.zaldebex.R;
import com.zaldebex.activities.PreferenceConfigActivity;

/** ErrorCallback for the config activity save */
public final class ConfigSaveErrorCallback implements ErrorCallback
  {
  final PreferenceConfigActivity activity;

  public ConfigSaveErrorCallback (final PreferenceConfigActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final void onError (final RequestError error)
    {
    this.activity.setSupportProgressBarIndeterminateVisibility (false);
    PreferenceConfigActivity.revertPreference (this.activity,this.activity.getText (R.string.preference_change_error));
    }

  } // End of class ConfigSaveErrorCallback
