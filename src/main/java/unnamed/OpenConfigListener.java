/*
 * Opens the config preference screen when its preference is clicked. It builds an explicit intent
 * from the settings activity's context and starts it from that activity, and returning true marks
 * the click as handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.zaldebex.activities.PreferenceActivity;
import com.zaldebex.activities.PreferenceConfigActivity;

/** OnPreferenceClickListener for the configuration preference */
public final class OpenConfigListener implements Preference.OnPreferenceClickListener
  {
  final PreferenceActivity activity;

  public OpenConfigListener (final PreferenceActivity activity)
    {
    super();
    this.activity = activity;
    }
  
  @Override public final boolean onPreferenceClick (final Preference preference)
    {
    // Start new Activity
    final Intent intent = new Intent (PreferenceActivity.getContext (this.activity),PreferenceConfigActivity.class);
    this.activity.startActivity (intent);
    return (true);
    }

  } // End of class OpenConfigListener
