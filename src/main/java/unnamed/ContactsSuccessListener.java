/*
 * Handles a successful contact sync: it re-reads contacts and groups from local storage, rebuilds
 * the list and clears the flag that asks for a sync.
 */
package unnamed;

final class ContactsSuccessListener implements SuccessCallback {

    final ContactsFragment fragment;

    ContactsSuccessListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object data) {
        this.fragment.allContacts = ContactsManager
                .getInstance(this.fragment.activity).getVisibleContacts();
        this.fragment.contacts = ContactsUtils
                .selectTopContacts(this.fragment.allContacts, null);
        this.fragment.groups = this.fragment.app.getLoadedItems();

        // The adapter is cleared first so showContacts builds a new one from the refreshed lists
        // instead of keeping the old data.
        this.fragment.clearAdapter();
        this.fragment.showContacts();

        // With the flag cleared, ContactsFragment.onViewCreated no longer starts a sync
        // automatically.
        SyncHelper.setSyncRequired(this.fragment.activity, false);

        this.fragment.hideRefreshing();
    }
}
