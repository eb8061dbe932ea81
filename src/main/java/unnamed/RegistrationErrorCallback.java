/*
 * Handles a failed SMS registration. It closes the progress dialog if one is showing, shows a long
 * toast with the registration error text from the fragment's cached resources, and unlocks the
 * register and activation buttons so the user can retry.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;

final class RegistrationErrorCallback implements ErrorCallback {

    final RegisterFragment fragment;

    RegistrationErrorCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(RequestError error) {
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        Toast.makeText(fragment.activity,
                fragment.resources.getString(R.string.registration_error),
                Toast.LENGTH_LONG)
                .show();

        fragment.enableButtons();
    }
}
