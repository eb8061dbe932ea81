/*
 * Drives the contacts features end to end under Robolectric. setUp points the platform contacts
 * provider at Phonebook's fixed entries, registers this device and a second account through Phone,
 * and opens the home screen on its contacts tab until the second account appears among the matched
 * contacts. Each test then works real screens through menu clicks, list clicks and activity
 * results, and checks the outcome in the local database, in ContactsManager or through Phone.ask
 * calls to the server. Singletons.resetAll runs first so state from a previous test does not carry
 * over, and Wait polls for work the screens finish in the background.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.zaldebex.R;
import com.zaldebex.activities.CreateGroupActivity;
import com.zaldebex.activities.GroupActivity;
import com.zaldebex.activities.GuestsActivity;
import com.zaldebex.activities.HomeTabsActivity;
import com.zaldebex.activities.InviteActivity;
import com.zaldebex.activities.ProfileRegisteredActivity;
import com.zaldebex.activities.ProfileUnregisteredActivity;
import com.zaldebex.activities.create.CreateActivity;
import com.zaldebex.activities.detail.DetailActivity;
import com.zaldebex.activities.selection.NewSelectContactsActivity;
import com.zaldebex.application.MeetsApplication;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private Context context;
    /**
     * Id returned by Phone.other for the second account; it keys getContactsByUserId and is
     * compared with Contact.meetsId in the row searches below.
     */
    private String friend;
    /**
     * Home screen opened by setUp on its contacts tab; tests that start screens from its menu read
     * them back with getNextStartedActivity.
     */
    private HomeTabsActivity home;

    @Before
    public void setUp() throws Exception {
        Singletons.resetAll();
        context = RuntimeEnvironment.getApplication();
        // Registers Phonebook as the provider for ContactsContract.AUTHORITY, so the app's contact
        // queries read Phonebook.entries instead of a device address book.
        Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
        friend = Phone.other("12015550199");
        // Display names with formatted numbers; the entry named Nobody has no account, which the
        // invite, picker and SMS tests rely on.
        Phonebook.entries = new String[][] { { "Zoe", "+1 201-555-0101" }, { "Lucía", "+1 201-555-0199" },
                { "Nobody", "+1 201-555-0100" }, { "Marta", "+1 201-555-0102" } };
        // This device's own number, which is not among the entries.
        Phone.register("2015550188");

        home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        home.tabHost.setCurrentTabByTag("contacts");
        // Every test starts from this point, with the phonebook already matched against the
        // server's users and the second account present as a Contact.
        Wait.until(() -> ContactsManager.getInstance(context).getContactsByUserId().containsKey(friend));
    }

    @Test
    public void theContactsTabMatchesThePhonebookWithTheServersUsers() throws Exception {
        // The map is keyed by server id while the display name comes from the phonebook row, so a
        // match shows the two were joined.
        Contact contact = ContactsManager.getInstance(context).getContactsByUserId().get(friend);
        assertNotNull(contact);
        assertEquals("Lucía", contact.getDisplayName());
    }

    @Test
    public void aGroupIsMadeWithAFriendFromTheContactsTabAndThenDeleted() throws Exception {
        // The create-group menu item starts CreateGroupActivity; the started intent is taken from
        // the home shadow and used to build the real screen.
        shadowOf(home).clickMenuItem(R.id.menu_action_create_group);
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.create_group_name)).setText("Climbing");
        String member = ContactsManager.getInstance(context).getContactsByUserId().get(friend).username;
        // Delivers a result under request code 3 carrying the second account's username in
        // selected_ids; that username later shows up as the group's only contact.
        create.onActivityResult(3, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_ids", new ArrayList<String>(Arrays.asList(member))));
        // Writes a small JPEG to the path checked for the cropped picture, then sends the request
        // code 2 result with no data; the last check on this group needs an image at getImagePath.
        File cropped = new File(Environment.getExternalStorageDirectory() + "/Zaldebex/group_cropped.jpg");
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        create.onActivityResult(2, Activity.RESULT_OK, null);
        // Saving finishes the screen, the first sign that the group was stored.
        shadowOf(create).clickMenuItem(R.id.menu_action_save);
        assertTrue(create.isFinishing());

        MeetsApplication app = (MeetsApplication) context;
        // items is cleared before each getLoadedItems call, so the groups are loaded again rather
        // than read from a list loaded earlier.
        app.items = null;
        Group group = app.getLoadedItems().get(0);
        assertEquals("Climbing", group.name);
        // contacts is copied into a list so it compares, content and order, with the single picked
        // member.
        assertEquals(Arrays.asList(member), new ArrayList<String>(group.contacts));
        assertTrue("the group's picture is where the group reads it", new File(group.getImagePath()).exists());

        // Opens the group at position 0, the only stored group; settle gives the screen time
        // before its delete menu is used.
        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class, new Intent().putExtra("posGroup", 0)).setup().get();
        Wait.settle(300);
        shadowOf(screen).clickMenuItem(R.id.menu_action_group_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> screen.isFinishing());
        app.items = null;
        assertTrue(app.getLoadedItems().isEmpty());
    }

    @Test
    public void lettersComeInNameOrderAndAGroupFoundBySearchOpensItself() throws Exception {
        // Groups are written straight to the database rather than through a screen, and items is
        // cleared so the next screen loads them.
        for (String name : new String[] { "Climbing", "Running" }) {
            Group group = new Group();
            group.setName(name);
            AppDatabaseHelper.getInstance(context).getPolls().insertGroup(group);
        }
        ((MeetsApplication) context).items = null;
        // A new home screen is built after the inserts, so its contacts tab loads with both groups
        // present.
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        home.tabHost.setCurrentTabByTag("contacts");
        Wait.until(() -> home.getSupportFragmentManager().findFragmentByTag("contacts") != null);
        ContactsFragment tab = (ContactsFragment) home.getSupportFragmentManager().findFragmentByTag("contacts");
        // Section Z only appears once the phonebook contacts are in the adapter, as one entry's
        // name starts with Z.
        Wait.until(() -> tab.adapter != null && Arrays.asList(tab.adapter.getSections()).contains("Z"));
        // Strips all but capital letters from the section list; for a toString like "[C, L, M, N,
        // R, Z]" that gives "CLMNRZ", and the last four, "LMNZ", are the contacts' initials in
        // name order, whatever sections come before them.
        String letters = Arrays.toString(tab.adapter.getSections()).replaceAll("[^A-Z]", "");
        assertEquals("LMNZ", letters.substring(letters.length() - 4));

        // With the filter "run" the Running group is the first child of the first section, so
        // clicking group 0, child 0 starts its GroupActivity.
        tab.adapter.applyFilter("run");
        tab.onChildClick(null, null, 0, 0, 0);
        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Wait.until(() -> GroupActivity.getGroup(screen) != null);
        assertEquals("Running", GroupActivity.getGroup(screen).name);
        // The name edit field is hidden on a group screen opened this way.
        assertEquals(View.GONE, screen.findViewById(R.id.group_name_edit).getVisibility());
    }

    @Test
    public void aPhonebookContactWithoutTheAppIsInvitedFromTheContactsTab() throws Exception {
        // The invite menu item starts InviteActivity; visible() attaches its views so list rows
        // can be built and clicked.
        shadowOf(home).clickMenuItem(R.id.menu_action_invite);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().visible().get();
        ExpandableListView list = (ExpandableListView) invite.findViewById(R.id.invite_list);
        ContactsExpandableAdapter2 adapter = InviteActivity.getAdapter(invite);
        // Walks every section and ticks each row whose contact is named Nobody, the entry without
        // an account.
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                if (adapter.getChildContact(group, child).getDisplayName().equals("Nobody")) {
                    invite.onChildClick(list, adapter.getChildView(group, child, false, null, list), group, child, 0);
                }
            }
        }
        // The options menu is built by hand into a RoboMenu, and the send item is found by its
        // title and selected.
        RoboMenu menu = new RoboMenu(invite);
        invite.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        invite.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findMenuItem(invite.getString(R.string.action_send)));
        // The invitation-sent toast is the only sign checked that the send went through.
        Wait.until(() -> invite.getString(R.string.invite_invitation_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestsPickedFromAPlanAreSavedWithItAndThePlanOpens() throws Exception {
        // Plans.create returns an intent whose id extra is the stored plan's id; -1 is only the
        // default should the extra be absent.
        int planId = Plans.create("Game night").getIntExtra("id", -1);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("id", planId)).setup().get();
        Wait.until(() -> detail.findViewById(R.id.detail_action_invite) != null);
        detail.findViewById(R.id.detail_action_invite).performClick();
        NewSelectContactsActivity picker = Robolectric.buildActivity(NewSelectContactsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible().get();
        Wait.until(() -> NewSelectContactsActivity.getContactsAdapter(picker) != null);
        // Ticks both the second account and the phone of the entry without an account, then saves
        // the picker.
        guestRow(picker, true, true);
        save(picker);
        // The second account's plan map now holds this plan, and the stored plan's unknownCount is
        // 2, one per new guest.
        assertTrue(AppDatabaseHelper.getInstance(context).getGroups().getPlansByContact(friend).containsKey(planId));
        assertEquals("the stored plan counts the new guests", 2, AppDatabaseHelper.getInstance(context).getPlans().getPlan(planId).unknownCount);

        detail.findViewById(R.id.detail_action_invite).performClick();
        NewSelectContactsActivity again = Robolectric.buildActivity(NewSelectContactsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible().get();
        // Reopens the picker and waits for its invitation loader to finish, then settles, so the
        // rows show the guests' states before the phone row's status icon is read.
        Wait.until(() -> NewSelectContactsActivity.getInvitationAdapter(again) != null
                && NewSelectContactsActivity.getInvitationAdapter(again).getStatus() == android.os.AsyncTask.Status.FINISHED);
        Wait.settle(200);
        ImageView status = (ImageView) guestRow(again, false, false).findViewById(R.id.contact_status);
        // getCreatedFromResId gives the resource the drawable was loaded from, showing the row
        // uses icon_invited.
        assertEquals("the phone guest shows as invited", R.drawable.icon_invited, shadowOf(status.getDrawable()).getCreatedFromResId());

        // Only the phone is tapped, which unticks it; after saving, the server lists two guests,
        // the owner and the second account.
        guestRow(again, false, true);
        save(again);
        org.json.JSONArray guests = Phone.ask(Phone.mine(context), "plans/getGuests", "plan_id=" + planId).getJSONArray("response");
        assertEquals("the owner and the friend stay, the unticked phone guest is off the plan", 2, guests.length());
    }

    @Test
    public void aGuestUntickedInTheEditorsPickerStaysOffAfterThePickerIsLeftAndReturnedTo() throws Exception {
        // Opens the plan editor with no extras; its add-contacts button starts the guest picker.
        CreateActivity editor = Robolectric.buildActivity(CreateActivity.class).setup().get();
        editor.findViewById(R.id.addContacts).performClick();
        NewSelectContactsActivity picker = Robolectric.buildActivity(NewSelectContactsActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().visible().get();
        Wait.until(() -> NewSelectContactsActivity.getContactsAdapter(picker) != null);
        // Ticks the phone guest and saves; receiveResult hands the picker's result intent back to
        // the editor as if the picker had returned.
        guestRow(picker, false, true);
        save(picker);
        shadowOf(editor).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The second picker opens from the editor after that earlier pick, and the phone is tapped
        // again to untick it.
        editor.findViewById(R.id.addContacts).performClick();
        ActivityController<NewSelectContactsActivity> again = Robolectric.buildActivity(NewSelectContactsActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().visible();
        Wait.until(() -> NewSelectContactsActivity.getContactsAdapter(again.get()) != null);
        guestRow(again.get(), false, true);
        // Runs the picker through pause, stop, restart, start and resume before saving, so the
        // untick has to outlast the screen leaving and coming back.
        again.pause().stop().restart().start().resume();
        save(again.get());
        // An empty invitations list shows the phone guest stayed off.
        assertEquals(new ArrayList<String>(), shadowOf(again.get()).getResultIntent().getStringArrayListExtra("invitations"));
    }

    @Test
    public void aGuestWhoHasNotAnsweredIsRemindedFromThePlansGuestList() throws Exception {
        int planId = Plans.create("Quiz").getIntExtra("id", -1);
        // A second account joins the plan by its share code, becoming a guest that has not
        // answered.
        org.json.JSONObject account = Phone.activated("12015550199");
        Phone.ask(account, "plans/requestInvitation", "hash=" + AppDatabaseHelper.getInstance(context).getPlans().getPlan(planId).shareCode);
        GuestsActivity list = Robolectric.buildActivity(GuestsActivity.class, new Intent().putExtra("plan_id", planId).putExtra("owner", true))
                .setup().visible().get();
        // One-element array so the lambda can hand the found view out.
        View[] share = new View[1];
        Wait.until(() -> (share[0] = shareIconOf(list.getWindow().getDecorView())) != null);
        // The final check needs date_invited to sort strictly after date; pausing over a second
        // keeps the reminder from landing in the same second as the join.
        Thread.sleep(1100);
        share[0].performClick();
        // Picks the first choice in the reminder dialog; the sent toast confirms the reminder went
        // out.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Wait.until(() -> list.getString(R.string.invite_invitation_sent).equals(ShadowToast.getTextOfLatestToast()));
        org.json.JSONArray guests = Phone.ask(Phone.mine(context), "plans/getGuests", "plan_id=" + planId).getJSONArray("response");
        // Takes the second account's entry, at index 0 when its user_mobile_id matches and
        // otherwise at 1; the list is expected to hold just the owner and that guest.
        org.json.JSONObject guest = guests.getJSONObject(friend.equals(guests.getJSONObject(0).getString("user_mobile_id")) ? 0 : 1);
        assertTrue("reminded after being invited", guest.getString("date_invited").compareTo(guest.getString("date")) > 0);
    }

    /** The reminder button on the friend's row of a guest list. */
    private View shareIconOf(View view) {
        // A match must be the status view, shown, and tagged with the Contact whose meetsId is the
        // second account; the tag is what tells rows apart.
        if (view.getId() == R.id.contact_status && view.getVisibility() == View.VISIBLE && view.getTag() instanceof Contact
                && friend.equals(((Contact) view.getTag()).meetsId)) {
            return view;
        }
        // Depth-first through child views; the loop condition fails at once for views that are not
        // ViewGroups, and the first match in layout order wins.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = shareIconOf(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Builds the options menu into a RoboMenu and selects its last item, so this relies on save
     * being the last item added; then waits for the picker to finish.
     */
    private static void save(NewSelectContactsActivity picker) throws Exception {
        RoboMenu menu = new RoboMenu(picker);
        picker.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        picker.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(menu.size() - 1));
        Wait.until(() -> picker.isFinishing());
    }

    /** Taps the friend and/or the phone of the contact without the app in the guest picker; returns that phone's row. */
    private View guestRow(NewSelectContactsActivity picker, boolean tapFriend, boolean tapPhone) {
        // Stays null when no phone row is found; with several matches the last one is returned.
        View phoneRow = null;
        ContactsExpandableAdapter adapter = NewSelectContactsActivity.getContactsAdapter(picker);
        ExpandableListView list = NewSelectContactsActivity.getContactsList(picker);
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                Object item = adapter.getChild(group, child);
                // A phone row is a ContactRef with prefix phone whose contact is named Nobody; the
                // second account's row is a plain Contact matched by meetsId.
                boolean phone = item instanceof ContactRef && "phone".equals(((ContactRef) item).prefix)
                        && "Nobody".equals(((ContactRef) item).contact.getDisplayName());
                // Each row view is built with no view to reuse, so every click gets a fresh row
                // for that position.
                View row = adapter.getChildView(group, child, false, null, list);
                if (tapPhone && phone || tapFriend && item instanceof Contact && friend.equals(((Contact) item).meetsId)) {
                    // Both taps happen in the same pass; tapping a ticked row again unticks it,
                    // which the tests use to remove a guest.
                    picker.onChildClick(list, row, group, child, 0);
                }
                if (phone) {
                    phoneRow = row;
                }
            }
        }
        return phoneRow;
    }

    @Test
    public void aFriendIsBlockedFromTheirProfile() throws Exception {
        ProfileRegisteredActivity profile = Robolectric.buildActivity(ProfileRegisteredActivity.class,
                new Intent().putExtra("meets_id", friend)).setup().get();
        RoboMenu menu = new RoboMenu(profile);
        profile.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        profile.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_profile_registered_block));
        Wait.until(() -> profile.getString(R.string.profile_contact_blocked).equals(ShadowToast.getTextOfLatestToast()));
        // clearCache makes the manager load again, so the blocked flag is read afresh rather than
        // from the copy cached before blocking.
        ContactsManager.getInstance(context).clearCache();
        assertTrue(ContactsManager.getInstance(context).getContactsByUserId().get(friend).blocked);
    }

    @Test
    public void aContactWithoutTheAppIsInvitedBySmsFromTheirProfile() throws Exception {
        String nobody = null;
        // Keeps the username of the last contact named Nobody; nobody stays null when there is
        // none.
        for (Contact contact : ContactsManager.getInstance(context).getContactsById().values()) {
            nobody = "Nobody".equals(contact.getDisplayName()) ? contact.username : nobody;
        }
        ProfileUnregisteredActivity profile = Robolectric.buildActivity(ProfileUnregisteredActivity.class,
                new Intent().putExtra("id", nobody)).setup().get();
        profile.findViewById(R.id.profileInviteSMS).performClick();
        Intent sms = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS target is the entry's number with spaces and dashes removed.
        assertEquals("smsto:+12015550100", sms.getDataString());
        assertEquals(profile.getString(R.string.profile_invite_sms_content), sms.getStringExtra("sms_body"));
    }
}
