/*
 * Loads the device phonebook on a background thread through ContactsLoader, then publishes the
 * result on the main thread to ContactsManager.phonebookContacts. A null or empty result leaves
 * the previous map in place.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

final public class PhonebookLoader extends AsyncTask {

    private final String loaderName;
    HashMap<String, Contact> contacts;
    final ContactsManager owner;
    private Context context;

    @Override
    protected final Object doInBackground(Object[] params) {
        contacts = ContactsLoader.loadContacts(context);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (contacts != null && !contacts.isEmpty()) {
            owner.phonebookContacts = contacts;
        }
    }

    public PhonebookLoader(final ContactsManager self, Context context) {
        this.owner = self;
        this.loaderName = "AsyncPhonebookLoader";
        this.context = context;
    }
}
