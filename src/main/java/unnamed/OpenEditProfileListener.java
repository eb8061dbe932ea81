/*
 * Starts the edit-profile screen when its preference is clicked, using an explicit intent built
 * from the settings activity's context and launched from that activity. The listener returns true,
 * so the click counts as handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.zaldebex.activities.PreferenceActivity;
import com.zaldebex.activities.PreferenceEditProfileActivity;

/** OnPreferenceClickListener for the edit profile preference */
public final class OpenEditProfileListener implements Preference.OnPreferenceClickListener
  {
  final PreferenceActivity activity;

  public OpenEditProfileListener (final PreferenceActivity activity)
    {
    super();
    this.activity = activity;
    }
  
  @Override public final boolean onPreferenceClick (final Preference preference)
    {
    // Start new Activity
    final Intent intent = new Intent (PreferenceActivity.getContext (this.activity),PreferenceEditProfileActivity.class);
    this.activity.startActivity (intent);
    return (true);
    }
  } // End of final class OpenEditProfileListener
