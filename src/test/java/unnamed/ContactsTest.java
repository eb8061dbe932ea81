package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.provider.ContactsContract;

import com.zaldebex.activities.HomeTabsActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void theContactsTabMatchesThePhonebookWithTheServersUsers() throws Exception {
        Singletons.resetAll();
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
        String friend = Phone.other("12015550199");
        Phonebook.entries = new String[][] { { "Lucía", "+1 201-555-0199" }, { "Nobody", "+1 201-555-0100" } };
        Phone.register("2015550188");

        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        home.tabHost.setCurrentTabByTag("contacts");
        Wait.until(() -> ContactsManager.getInstance(context).getContactsByUserId().containsKey(friend));

        Contact contact = ContactsManager.getInstance(context).getContactsByUserId().get(friend);
        assertNotNull(contact);
        assertEquals("Lucía", contact.getDisplayName());
    }
}
