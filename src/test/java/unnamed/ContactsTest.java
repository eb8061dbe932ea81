package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.zaldebex.R;
import com.zaldebex.activities.CreateGroupActivity;
import com.zaldebex.activities.GroupActivity;
import com.zaldebex.activities.HomeTabsActivity;
import com.zaldebex.application.MeetsApplication;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private Context context;
    private String friend;
    private HomeTabsActivity home;

    @Before
    public void setUp() throws Exception {
        Singletons.resetAll();
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
        friend = Phone.other("12015550199");
        Phonebook.entries = new String[][] { { "Lucía", "+1 201-555-0199" }, { "Nobody", "+1 201-555-0100" } };
        Phone.register("2015550188");

        home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        home.tabHost.setCurrentTabByTag("contacts");
        Wait.until(() -> ContactsManager.getInstance(context).getContactsByUserId().containsKey(friend));
    }

    @Test
    public void theContactsTabMatchesThePhonebookWithTheServersUsers() throws Exception {
        Contact contact = ContactsManager.getInstance(context).getContactsByUserId().get(friend);
        assertNotNull(contact);
        assertEquals("Lucía", contact.getDisplayName());
    }

    @Test
    public void aGroupIsMadeWithAFriendFromTheContactsTabAndThenDeleted() throws Exception {
        shadowOf(home).clickMenuItem(R.id.menu_action_create_group);
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.create_group_name)).setText("Climbing");
        String member = ContactsManager.getInstance(context).getContactsByUserId().get(friend).username;
        create.onActivityResult(3, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_ids", new ArrayList<String>(Arrays.asList(member))));
        shadowOf(create).clickMenuItem(R.id.menu_action_save);
        assertTrue(create.isFinishing());

        MeetsApplication app = (MeetsApplication) context;
        app.items = null;
        Group group = app.getLoadedItems().get(0);
        assertEquals("Climbing", group.name);
        assertEquals(Arrays.asList(member), new ArrayList<String>(group.contacts));

        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class, new Intent().putExtra("posGroup", 0)).setup().get();
        Wait.settle(300);
        shadowOf(screen).clickMenuItem(R.id.menu_action_group_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> screen.isFinishing());
        app.items = null;
        assertTrue(app.getLoadedItems().isEmpty());
    }
}
