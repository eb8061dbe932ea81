/*
 * Handles taps on the current user's photo in GuestAdapter rows by starting
 * PreferenceEditProfileActivity from the adapter's context; the tapped view is ignored.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.zaldebex.activities.PreferenceEditProfileActivity;

final class EditProfileClickListener2 implements android.view.View.OnClickListener {

    EditProfileClickListener2(GuestAdapter guestAdapter) {
        adapter = guestAdapter;
    }

    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, PreferenceEditProfileActivity.class);
        adapter.context.startActivity(intent);
    }

    final GuestAdapter adapter;
}
