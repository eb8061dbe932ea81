/*
 * Moves the register form to the waiting step once the registration request succeeds. It shows the
 * waiting views for the sent number, starts the countdown and stores registration step 2. The
 * response object is taken as a String, and when it is exactly four characters it is put into the
 * code field and sent for activation at once.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

final class RegistrationSuccessCallback implements SuccessCallback {

    final RegisterFragment fragment;
    final String phoneNumber;

    RegistrationSuccessCallback(RegisterFragment fragment, String cleanTelephone) {
        this.fragment = fragment;
        this.phoneNumber = cleanTelephone;
    }

    @Override
    public final void onSuccess(Object object) {
        fragment.showWaitingState(phoneNumber);
        fragment.startCountdown();
        PreferenceStore.setRegistrationStep(fragment.activity, 2);

        fragment.termsText.setVisibility(View.GONE);
        String activationToken = (String) object;

        // For example, a response of "4821" is submitted straight away, while null or "" leaves
        // the user to type the code.
        if (!TextUtils.isEmpty(activationToken)
                && activationToken.length() == 4) {
            fragment.activationInput.setText(activationToken);
            fragment.requestActivation(activationToken);
        }

        fragment.enableButtons();

        if (fragment.progressDialog != null
                && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }
}
