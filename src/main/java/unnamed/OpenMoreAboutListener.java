/*
 * Starts the more-about screen when its preference is clicked. It builds an explicit intent from
 * the settings activity's context and launches it from that activity, and the true return value
 * marks the click as handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.zaldebex.activities.PreferenceActivity;
import com.zaldebex.activities.PreferenceMoreAboutActivity;

/** OnPreferenceClickListener for the more about preference */
public final class OpenMoreAboutListener implements Preference.OnPreferenceClickListener
  {
  final PreferenceActivity activity;

  public OpenMoreAboutListener (final PreferenceActivity activity)
    {
    super();
    this.activity = activity;
    }
  
  @Override public final boolean onPreferenceClick (final Preference preference)
    {
    final Intent intent = new Intent (PreferenceActivity.getContext (this.activity),PreferenceMoreAboutActivity.class);
    this.activity.startActivity (intent);
    return (true);
    }

  } // End of class OpenMoreAboutListener
