/*
 * Registered by RegisterFragment.startCountdown as an update listener, this reacts to an update by
 * queuing a CallRequest for the telephone stored in preferences. Errors go to EmptyErrorCallback
 * and are ignored, and nothing is sent when no telephone has been saved.
 */
package unnamed;

import android.text.TextUtils;

final class AutoActivationListener2 implements AutoActivationListener {

    final RegisterFragment fragment;

    AutoActivationListener2(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onUpdate() {
        String telephone =
                PreferenceStore.getTelephone(fragment.activity);

        if (!TextUtils.isEmpty(telephone)) {
            RequestManager requestManager = RequestManager.getInstance(fragment.activity);
            // Any earlier CallRequest under this tag is cancelled before the new one is queued.
            requestManager.cancelAll("CallRequest");

            CallRequest callRequest =
                    new CallRequest(fragment.activity,
                            telephone,
                            new EmptyErrorCallback(fragment));

            requestManager.addToRequestQueue(callRequest, "CallRequest");
        }
    }
}
