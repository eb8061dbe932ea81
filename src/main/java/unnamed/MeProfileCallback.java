/*
 * Handles the asynchronous "me" profile response. On success it first calls the caller's callback,
 * then saves the Facebook id, name, birthday, gender, e-mail and, when none is stored yet, the
 * display name in PreferenceStore. On error it shows a long toast, and the caller's callback is
 * not called.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.zaldebex.R;

final class MeProfileCallback implements Request.GraphUserCallback {

    final Request.GraphUserCallback callback;
    final Context context;

    MeProfileCallback(Request.GraphUserCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onCompleted(GraphUser user, Response response) {
        if (response.getError() == null) {
            if (callback != null) {
                // The caller runs before the profile is stored, so reading PreferenceStore inside
                // it still sees the previous values.
                callback.onCompleted(user, response);
            }

            PreferenceStore.setFacebookId(this.context, user.getId());
            PreferenceStore.setFacebookName(this.context, user.getName());
            PreferenceStore.setBirthday(this.context, user.getBirthday());
            final Object gender = user.asMap().get("gender");

            if (gender != null && !TextUtils.isEmpty(gender.toString())) {
                // Exactly "male" maps to "M"; any other non-empty value maps to "F".
                PreferenceStore.setGender(this.context, gender.toString().equals("male") ? "M" : "F");
            }
            Object email;
            if ((email = user.asMap().get("email")) != null) {
                PreferenceStore.setEmail(this.context, email.toString());
            }
            String name = PreferenceStore.getName(this.context);
            if (name == null) {
                PreferenceStore.setName(this.context, user.getName());
            }
        } else {
            Toast.makeText(context, context.getString(R.string.fb_profile_error), Toast.LENGTH_LONG).show();
        }
    }
}
