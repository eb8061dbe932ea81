package unnamed;

import com.zaldebex.activities.PreferenceConfigActivity;

/** SuccessCallback that resets all settings */
public final class ConfigReloadCallback implements SuccessCallback
  {
  final PreferenceConfigActivity activity;

  public ConfigReloadCallback (final PreferenceConfigActivity activity)
    {
    super();
    this.activity = activity;
    }

  /**
   * The result is ignored; any success resets every setting in the activity.
   */
  @Override public final void onSuccess (final Object item)
    {
    PreferenceConfigActivity.resetAllSettings (this.activity);
    }

  } // End of final class ConfigReloadCallback
