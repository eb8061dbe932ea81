/*
 * Opens the help page in the web view screen when the FAQ preference is clicked, passing the page
 * address and a localized title as intent extras.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.zaldebex.R;
import com.zaldebex.activities.PreferenceActivity;
import com.zaldebex.activities.WebViewActivity;

import java.text.MessageFormat;
import java.util.Locale;

/** OnPreferenceClickListener for the FAQ preference */
public final class OpenFaqListener implements Preference.OnPreferenceClickListener
  {
  final PreferenceActivity activity;

  public OpenFaqListener (final PreferenceActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final boolean onPreferenceClick (final Preference preference)
    {
    final Intent intent = new Intent (PreferenceActivity.getContext (this.activity),WebViewActivity.class);
    // The default locale's string form, such as en_US, fills MessageFormat's {0} placeholder as
    // the lg query value.
    intent.putExtra ("url",MessageFormat.format ("http://service.example/help?lg={0}",Locale.getDefault ().toString ()));
    intent.putExtra ("title",this.activity.getString (R.string.preference_FAQ));
    this.activity.startActivity (intent);
    return (true);
    }

  } // End of class OpenFaqListener
