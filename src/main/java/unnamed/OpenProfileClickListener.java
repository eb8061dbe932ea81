/*
 * Opens the author's profile when another user's avatar is tapped, and does nothing when no
 * contact was found. A missing username is first taken from the contacts manager and stored on the
 * contact. Registered users and other contacts then get different profile screens.
 */
package unnamed;

import android.view.View;

final class OpenProfileClickListener implements View.OnClickListener {
    final CommentView owner ;

    OpenProfileClickListener(CommentView owner){
        this.owner=owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.contact != null) {
            if (owner.contact.username == null) {
                String name = ContactsManager.getInstance(owner.getContext()).getContactName(owner.contact);
                owner.contact.setUsername(name);
            }
            if (owner.contact.isMeetsUser) {
                GuestActions.openRegisteredProfile(owner.getContext(), owner.contact);
            } else {
                GuestActions.openUnregisteredProfile(owner.getContext(), owner.contact);
            }
        }
    }
}
