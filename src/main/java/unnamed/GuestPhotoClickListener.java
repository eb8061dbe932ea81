/*
 * Opens a guest's profile when a guest photo is tapped, reading the Contact that GuestsAdapter
 * stored in the photo's tag; guests with isMeetsUser set go to one profile screen, all others to
 * another.
 */
package unnamed;

import android.view.View;

/**
     * Handles clicks on the guest photos in the guest list.
     */
    final class GuestPhotoClickListener implements View.OnClickListener {
        final GuestsAdapter adapter;
        GuestPhotoClickListener(GuestsAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public final void onClick(View v) {
            Contact guest = (Contact) v.getTag();
            if (guest.isMeetsUser) {
                GuestActions.openRegisteredProfile(adapter.activity, guest);
            } else {
                GuestActions.openUnregisteredProfile(adapter.activity, guest);
            }
        }
    }
