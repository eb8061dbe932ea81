/*
 * Handles a failed activation request for RegisterFragment. It closes the progress dialog if one
 * is showing, shows a long toast with the activation error text, and unlocks the register and
 * activation buttons so the user can try again.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;

final class ActivationErrorCallback implements ErrorCallback {

    final RegisterFragment fragment;

    ActivationErrorCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(RequestError error) {
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        Toast.makeText(fragment.activity,
                fragment.getResources().getString(R.string.activation_error),
                Toast.LENGTH_LONG)
                .show();

        fragment.enableButtons();
    }
}
