/*
 * Opens the terms page inside WebViewActivity when the bound preference is clicked, passing a URL
 * and a localized title as extras.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.zaldebex.R;
import com.zaldebex.activities.PreferenceMoreAboutActivity;
import com.zaldebex.activities.WebViewActivity;

import java.text.MessageFormat;
import java.util.Locale;

public final class TermsClickListener implements Preference.OnPreferenceClickListener {

    final PreferenceMoreAboutActivity activity;

    public TermsClickListener(final PreferenceMoreAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // Create an intent to display the terms page and show it in an activity
        final Intent intent = new Intent(PreferenceMoreAboutActivity.getContext(activity), WebViewActivity.class);
        // The default locale's toString fills the lg parameter; for example, a US English device
        // yields lg=en_US.
        intent.putExtra("url", MessageFormat.format("http://company.example/legal?lg={0}", Locale.getDefault().toString()));
        // The title comes from the preference_terms string resource, so it follows the device
        // language.
        intent.putExtra("title", activity.getString(R.string.preference_terms));
        activity.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
