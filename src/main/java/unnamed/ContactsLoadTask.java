/*
 * Loads contacts and groups from local storage off the main thread for ContactsFragment, then
 * either shows them or starts a network sync when none are stored.
 */
package unnamed;

import android.os.AsyncTask;

final class ContactsLoadTask extends AsyncTask<Object, Object, Object> {

    final ContactsFragment fragment;

    ContactsLoadTask(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // These writes to the fragment's fields happen on the background thread; onPostExecute
        // reads them back on the main thread.
        this.fragment.allContacts = ContactsManager
                .getInstance(this.fragment.activity).getVisibleContacts();
        this.fragment.contacts = ContactsUtils
                .selectTopContacts(this.fragment.allContacts, null);
        this.fragment.groups = this.fragment.app.getLoadedItems();

        return null;
    }

    @Override
    protected final void onPostExecute(Object object) {
        super.onPostExecute(object);
        // An empty local list is treated as "never synced": the spinner is turned on and a network
        // sync is queued.
        if (!this.fragment.allContacts.isEmpty()) {
            this.fragment.showContacts();
        } else {
            this.fragment.showRefreshing();
            this.fragment.loadContacts();
        }
    }
}
