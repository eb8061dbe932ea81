/*
 * Starts a login through ApiClient and reports the outcome to the given listener through a
 * NabuAuthCallback.
 */
package unnamed;

import android.content.Context;

public final class NabuAuth {

    public static void loginWithNabu(Context context, ConnectionStateListener connectionStateListener) {
        ApiClient client = ApiClient.getInstance(context);
        client.login(context, "YOUR_NABU_APP_ID", "fitness", new NabuAuthCallback(connectionStateListener, context));
    }
}
