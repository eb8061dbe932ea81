/*
 * Adapts a ProfileCallback result for a ProfileEditListener. A successful response becomes a
 * ProfileSummary that is passed on; with a null listener no summary is built. An error shows a
 * short toast, even without a listener, before notifying it.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.zaldebex.R;

public final class ProfileEditCallback implements ProfileCallback {

    final ProfileEditListener listener;

    final Context context;

    public ProfileEditCallback(ProfileEditListener listener_, Context context) {
        this.listener = listener_;
        this.context = context;
    }

    @Override
    public final void onSuccess(ProfileResponse response) {
        if (listener != null) {
            ProfileSummary profileSummary = new ProfileSummary(response);
            listener.onSuccess(profileSummary);
        }
    }

    @Override
    public final void onError() {
        Toast.makeText(context, R.string.error_edit_profile, Toast.LENGTH_SHORT).show();
        if (listener != null) {
            listener.onError();
        }
    }
}
