/*
 * Checks local state: preference keys written through PreferenceStore, a database upgrade from
 * schema version 5, the application's login flag and contact lookup. Only the database helper and
 * contacts manager singletons are reset before each test, and the upgrade test resets the helper
 * again after downgrading so the next getInstance reopens the database. Each test writes through
 * one API and reads back through another, such as preferences read directly from the "settings"
 * file or contacts inserted into the database and found through the contacts manager.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.zaldebex.application.MeetsApplication;

@RunWith(RobolectricTestRunner.class)
public class StateTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        Singletons.reset(AppDatabaseHelper.class, ContactsManager.class);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void valuesStoredThroughThePreferenceStoreAreReadWhereTheCodeReadsThemDirectly() {
        PreferenceStore.setWayPreference(context, false);
        PreferenceStore.setAppVersion(context, 30);
        PreferenceStore.setLastUpdate(context, "2026-12-01 10:00:00");
        PreferenceStore.setHistoryIndex(context, 20);
        PreferenceStore.setFacebookPublishEnabled(context, true);
        PreferenceStore.setFirstLaunch(context, false);

        // Mode 0 is MODE_PRIVATE, the same file the app reads directly elsewhere.
        SharedPreferences settings = context.getSharedPreferences("settings", 0);
        // Each default is the opposite of the stored value, so a key left unwritten fails its
        // assertion; for example false stored against a default of true.
        assertFalse(settings.getBoolean("way_enabled", true));
        assertEquals(30, settings.getInt("app_version", 0));
        assertEquals("2026-12-01 10:00:00", settings.getString("last_update", null));
        assertEquals(20, settings.getInt("last_history_plan_index", 0));
        assertTrue(settings.getBoolean("facebook_activity_synchronization", false));
        assertFalse(settings.getBoolean("first_run", true));
    }

    @Test
    public void anUpgradeFromDatabaseVersion5CreatesTheTableOfGroupMembers() throws Exception {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getWritableDatabase();
        // These three statements plus setVersion rebuild the schema as it was at version 5.
        db.execSQL("drop table contact_group");
        db.execSQL("drop table invitations");
        db.execSQL("create table inviteds (_id integer)");
        db.setVersion(5);
        // Closing and resetting the helper makes the next getInstance reopen the database and run
        // the upgrade from version 5.
        AppDatabaseHelper.getInstance(context).close();
        Singletons.reset(AppDatabaseHelper.class);

        // Adding to group 7 works only if the upgrade created the group members table.
        AppDatabaseHelper.getInstance(context).getInvitations().addMembers(7, Arrays.asList("12"));
        assertEquals(Arrays.asList("12"), AppDatabaseHelper.getInstance(context).getInvitations().getContactIdsInGroup(7));
    }

    @Test
    public void theLoginFlagFollowsTheStoredToken() {
        MeetsApplication app = (MeetsApplication) context;
        // No token is stored yet, so the flag starts false.
        assertFalse(app.loggedIn);
        PreferenceStore.setToken(context, "t0k");
        assertTrue(app.loggedIn);
        // Clearing the token must clear the flag again.
        PreferenceStore.setToken(context, null);
        assertFalse(app.loggedIn);
    }

    @Test
    public void aStoredContactIsFoundByUserIdAndByNumberButNeverAsTheUserThemself() {
        PreferenceStore.setUserId(context, "1");
        Contact contact = new Contact();
        contact.setName("Ana");
        contact.setMeetsId("42");
        contact.setPhone(new PhoneNumber("34600111222"));
        AppDatabaseHelper.getInstance(context).getContacts().insert(contact, true);

        ContactsManager manager = ContactsManager.getInstance(context);
        assertEquals("Ana", manager.findContact("42", null, null, null).name);
        assertEquals("Ana", manager.findContact(null, null, "34600111222", null).name);
        // The number matches Ana, but user id "1" is the current user, so the lookup returns null.
        assertEquals(null, manager.findContact("1", null, "34600111222", null));
        // The same object proves findContact returns the cached instance rather than a new copy.
        assertSame(manager.getContactsByUserId().get("42"), manager.findContact("42", null, null, null));
    }
}
