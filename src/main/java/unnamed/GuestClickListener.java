/*
 * Handles taps on other guests' photos: reads the Contact that GuestAdapter.getView stored in the
 * view's tag and opens a registered or unregistered profile depending on isMeetsUser.
 */
package unnamed;

import android.view.View;

final class GuestClickListener implements android.view.View.OnClickListener {

    GuestClickListener(GuestAdapter guestAdapter) {
        adapter = guestAdapter;
    }

    public void onClick(View view) {
        Contact contact = (Contact) view.getTag();
        if (contact.isMeetsUser) {
            GuestActions.openRegisteredProfile(adapter.context, contact);
        } else {
            GuestActions.openUnregisteredProfile(adapter.context, contact);
        }
    }

    final GuestAdapter adapter;
}
