/*
 * Hands sharing of the app's web address to ShareUtils when its preference is clicked, with two
 * localized strings for the share prompt and subject, and reports the click as handled.
 */
package unnamed;

import android.preference.Preference;

import com.zaldebex.R;
import com.zaldebex.activities.PreferenceActivity;

/** OnPreferenceClickListener for the share app preference */
public final class ShareAppListener implements Preference.OnPreferenceClickListener
  {
  final PreferenceActivity activity;

  public ShareAppListener (final PreferenceActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final boolean onPreferenceClick (final Preference preference)
    {
    ShareUtils.share (PreferenceActivity.getContext (this.activity),
      this.activity.getString (R.string.share_app_using),
      this.activity.getString (R.string.share_app_subject),
      "http://service.example");
    return (true);
    }

  } // End of class ShareAppListener
