/*
 * Opens a chooser for sending a feedback email to a fixed address when the preference is clicked.
 * The body is prefilled with the app version, the display language and the device brand, model and
 * OS release, and the subject comes from a string resource.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.preference.Preference;

import com.zaldebex.R;
import com.zaldebex.activities.PreferenceActivity;

import java.util.Locale;

/** OnPreferenceClickListener for the send feedback preference */
public final class SendFeedbackListener implements Preference.OnPreferenceClickListener
  {
  final PreferenceActivity activity;

  public SendFeedbackListener (final PreferenceActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final boolean onPreferenceClick (final Preference preference)
    {
    // The body starts empty, so the email is still offered, with an empty body, if the package
    // lookup throws.
    String deviceInfo = "";
    try
      {
      final PackageInfo pInfo = this.activity.getPackageManager ().getPackageInfo (this.activity.getPackageName (), 0);
      deviceInfo += pInfo.versionName + " " + Locale.getDefault ().getDisplayLanguage () + "\n";
      // The three trailing line breaks leave empty lines after the device details.
      deviceInfo += Build.BRAND + " " + Build.DEVICE + " " + Build.VERSION.RELEASE + "\n\n\n";
      }
    catch (final Exception e)
      {
      AppLog.error ("PreferenceActivity",e.getMessage ());
      }
    final Intent i = new Intent (Intent.ACTION_SEND);
    i.setType                ("plain/text");
    i.putExtra               (Intent.EXTRA_EMAIL,   new String [] {"feedback@developer.example"});
    i.putExtra               (Intent.EXTRA_SUBJECT, this.activity.getString (R.string.settings_email_subject));
    i.putExtra               (Intent.EXTRA_TEXT,    deviceInfo);
    this.activity.startActivity (Intent.createChooser (i,this.activity.getString (R.string.settings_email_choose)));
    return (true);
    }

  } // End of class SendFeedbackListener
