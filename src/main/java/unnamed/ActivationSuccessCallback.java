/*
 * Completes registration once the activation code is accepted. It closes the progress dialog,
 * calls GcmUtils.registerDevice, starts UpdateService, stops the countdown, opens the first-run
 * profile and finishes the hosting activity. A failure in any step is only logged, and the buttons
 * are re-enabled in every case.
 */
package unnamed;

import android.content.Intent;

import com.zaldebex.services.UpdateService;

final class ActivationSuccessCallback implements SuccessCallback {

    final RegisterFragment fragment;

    ActivationSuccessCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object object) {
        try {
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }

            GcmUtils.registerDevice(fragment.activity);

            // The inner try keeps a failure to start the update service from skipping the
            // countdown stop and the activity finish below.
            try {
                Intent updateIntent = new Intent(fragment.activity, UpdateService.class);
                // startService returns null when no matching service is found, so that case is
                // logged as a warning rather than thrown.
                if (fragment.activity.startService(updateIntent) == null) {
                    AppLog.warn("RegisterFormStepFragment", "Error trying to execute update service");
                } else {
                    AppLog.info("RegisterFormStepFragment", "Update service successfully executed");
                }
            } catch (Exception e) {
                AppLog.error("RegisterFormStepFragment", e.getLocalizedMessage());
            }

            CountdownServiceManager.getInstance(fragment.activity).stopCountdown();
            // Only a successful activation goes on to the first-run profile.
            GuestActions.openFirstRunProfile(fragment.activity, false);

            fragment.activity.finish();
        } catch (Exception e) {
            AppLog.error("RegisterFormStepFragment", e.getMessage());
        }

        // This runs even if a step above threw, because the outer catch only logs.
        fragment.enableButtons();
    }
}
