/*
 * Starts the wearable devices screen when its preference is clicked and reports the click as
 * handled.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import com.zaldebex.activities.PreferenceActivity;
import com.zaldebex.activities.PreferenceWearablesActivity;

/** OnPreferenceClickListener for the wearable devices preference */
public final class OpenWearablesListener implements Preference.OnPreferenceClickListener
  {
  final PreferenceActivity activity;

  public OpenWearablesListener (final PreferenceActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final boolean onPreferenceClick (final Preference preference)
    {
    // Start new Activity
    Context context = PreferenceActivity.getContext (this.activity);
    Intent intent = new Intent (context,PreferenceWearablesActivity.class);
    // Unlike the other settings listeners, this one starts the activity from the context returned
    // by getContext rather than from the settings activity itself.
    context.startActivity (intent);
    return (true);
    }
  } // End of final class OpenWearablesListener
