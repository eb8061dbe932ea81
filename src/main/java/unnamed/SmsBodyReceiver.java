package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldebex.activities.RegisterActivity;

/**
 * Copies the "body" extra of an incoming broadcast into the register fragment's activation input.
 */
public final class SmsBodyReceiver extends BroadcastReceiver {

    /**
     * Back-reference to the parent activity.
     */
    final RegisterActivity activity;

    /**
     * Creates a new verification SMS receiver for the specified activity.
     *
     * @param activity the parent activity.
     */
    private SmsBodyReceiver(final RegisterActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; it delegates to the private constructor.
     */
    public SmsBodyReceiver(final RegisterActivity activity, final byte unused) {
        this(activity);
    }

    @Override
    public final void onReceive(final Context context, final Intent smsIntent) {

        // Find the register fragment
        final RegisterFragment fragment = (RegisterFragment) activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:2131361944:4");
        // The trailing 4 in the tag is the register page position in RegisterPagerAdapter. The
        // fragment is absent until that page exists, and a broadcast before then is dropped.
        if (fragment != null) {

            // Set the activation key
            final String body = smsIntent.getStringExtra("body");
            fragment.activationInput.setText(body);
        }

    }

}
