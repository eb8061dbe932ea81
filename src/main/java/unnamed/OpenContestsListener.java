/*
 * Opens the contests page in the app's web view screen when the preference is clicked. The intent
 * carries a localized title, the page address and a session flag set to true, under the keys
 * title, url and session.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.zaldebex.R;
import com.zaldebex.activities.PreferenceActivity;
import com.zaldebex.activities.WebViewActivity;

/** OnPreferenceClickListener for the contests preference */
public final class OpenContestsListener implements Preference.OnPreferenceClickListener
  {
  final PreferenceActivity activity;

  public OpenContestsListener (final PreferenceActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final boolean onPreferenceClick (final Preference preference)
    {
    final Intent intent = new Intent (PreferenceActivity.getContext (this.activity),WebViewActivity.class);
    intent.putExtra ("title",this.activity.getString (R.string.preference_contests));
    intent.putExtra ("url","https://api.service.example/contest.php");
    intent.putExtra ("session",true);
    this.activity.startActivity (intent);
    return (true);
    }
  } // End of class OpenContestsListener
