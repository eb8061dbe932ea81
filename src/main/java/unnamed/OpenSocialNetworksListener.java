/*
 * Starts the social networks screen when its preference is clicked. It uses an explicit intent
 * built from the settings activity's context and launched from that activity, and it returns true
 * so the click counts as handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.zaldebex.activities.PreferenceActivity;
import com.zaldebex.activities.PreferenceSocialNetworksActivity;

/** OnPreferenceClickListener for the social networks preference */
public final class OpenSocialNetworksListener implements Preference.OnPreferenceClickListener
  {
  final PreferenceActivity activity;

  public OpenSocialNetworksListener (final PreferenceActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final boolean onPreferenceClick (final Preference preference)
    {
    // Start new Activity
    final Intent intent = new Intent (PreferenceActivity.getContext (this.activity),PreferenceSocialNetworksActivity.class);
    this.activity.startActivity (intent);
    return (true);
    }

  } // End of class OpenSocialNetworksListener
