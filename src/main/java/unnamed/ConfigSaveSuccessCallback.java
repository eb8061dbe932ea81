/*
 * Handles a successful settings save by hiding the activity's indeterminate progress spinner; the
 * result object is ignored and no setting is touched.
 */
package unnamed;

import com.zaldebex.activities.PreferenceConfigActivity;

/** SuccessCallback for the config activity save */
public final class ConfigSaveSuccessCallback implements SuccessCallback
  {
  final PreferenceConfigActivity activity;

  public ConfigSaveSuccessCallback (final PreferenceConfigActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final void onSuccess (final Object result)
    {
    this.activity.setSupportProgressBarIndeterminateVisibility (false);
    }
  
  } // End of class ConfigSaveSuccessCallback
