/*
 * Relays an AuthCallback result to an optional connection listener. Success logs and calls
 * onConnected; failure logs, shows a short error toast and calls onDisconnected. The toast appears
 * on error even when the listener is null.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.zaldebex.R;

final class NabuAuthCallback implements AuthCallback {
    final ConnectionStateListener listener;

    final Context context;

    NabuAuthCallback(ConnectionStateListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final void onSuccess() {
        AppLog.info("RazerNabu", "Auth success");
        if (listener != null) {
            listener.onConnected();
        }
    }

    @Override
    public final void onError() {
        AppLog.error("RazerNabu", "Auth error");
        Toast.makeText(context, R.string.wearable_nabu_login_error, Toast.LENGTH_SHORT).show();
        if (listener != null) {
            listener.onDisconnected();
        }
    }
}
