/*
 * Handles a failed contact sync for ContactsFragment by stopping the refresh spinner.
 */
package unnamed;

final class ContactsErrorListener implements ErrorCallback {

    final ContactsFragment fragment;

    ContactsErrorListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(RequestError error) {
        this.fragment.hideRefreshing();

        // The empty view appears only when no contacts are loaded, so a list already on screen
        // stays visible after a failed refresh.
        if ((this.fragment.allContacts == null) || (this.fragment.allContacts.isEmpty())) {
            this.fragment.showEmptyView();
        }
    }
}
