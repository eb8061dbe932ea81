/*
 * Exercises the home screen's tabs and entry points under Robolectric, each test starting from a
 * reset state with this device registered. Plans are created on the server through Plans,
 * sometimes deleted locally again so the screen has to fetch them. The tests then watch the plan
 * lists, the discover tab's filter, plan links, plan pushes and engagement pushes through Wait
 * polling and shadows of dialogs, toasts and notifications.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zaldebex.R;
import com.zaldebex.activities.HomeTabsActivity;
import com.zaldebex.activities.ShowMorePlansActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Singletons.resetAll();
        app = RuntimeEnvironment.getApplication();
        Phone.register("2015550231");
    }

    /**
     * Joins the titles of all Plan children, each ending in ';', and skips other rows; two plans
     * give "Chess night;Jazz evening;", so equals checks the exact list and order.
     */
    private static String titles(ExpandableListAdapter adapter) {
        StringBuilder titles = new StringBuilder();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                Object item = adapter.getChild(group, child);
                titles.append(item instanceof Plan ? ((Plan) item).title + ";" : "");
            }
        }
        return titles.toString();
    }

    @Test
    public void theDiscoverTabSearchesPublicPlansByTitleWhenItsMenuCloses() throws Exception {
        // The two plans created with 2 show in the public list and the one created with 0 does
        // not, as the first asserts check.
        Plans.create("Chess night", 2);
        Plans.create("Jazz evening", 2);
        Plans.create("Family dinner", 0);
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        home.tabHost.setCurrentTabByTag("history");
        Wait.until(() -> home.findViewById(R.id.public_plans_list) != null);
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.public_plans_list);
        Wait.until(() -> list.getExpandableListAdapter() != null && titles(list.getExpandableListAdapter()).contains("Jazz"));
        assertTrue(!titles(list.getExpandableListAdapter()).contains("Family"));

        SlidingMenu menu = (SlidingMenu) home.findViewById(R.id.slidingmenulayout);
        // The filter item first opens the sliding menu; clicking it again closes the menu, and
        // closing runs the search with the typed title.
        shadowOf(home).clickMenuItem(R.id.menu_action_filter);
        assertTrue(menu.isMenuShowing());
        ((EditText) home.findViewById(R.id.menu_filter_title)).setText("chess");
        shadowOf(home).clickMenuItem(R.id.menu_action_filter);
        // Lowercase "chess" still finds "Chess night", and it is the only title left.
        Wait.until(() -> titles(list.getExpandableListAdapter()).equals("Chess night;"));

        Location madrid = new Location("gps");
        madrid.setLatitude(40.4137);
        madrid.setLongitude(-3.7038);
        ((PublicPlansSlidingFragment) home.getSupportFragmentManager().findFragmentByTag("history")).onLocationChanged(madrid);
        EditText place = (EditText) home.findViewById(R.id.menu_filter_location);
        Wait.until(() -> place.getHint().toString().contains(","));
        assertEquals("Calle del Doctor Cortezo 6, Madrid, Spain", place.getHint().toString());
    }

    @Test
    public void showMoreListsTheSectionsPublicPlansOnItsOwnScreen() throws Exception {
        // section_id is passed as a string; the screen hosts a PublicPlansFragment in its
        // container.
        ShowMorePlansActivity more = Robolectric.buildActivity(ShowMorePlansActivity.class,
                new Intent().putExtra("section_id", "5")).setup().get();
        assertTrue(more.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PublicPlansFragment);
    }

    @Test
    public void upcomingPlansComeFromTheServerWhenNoneAreStoredAndAgainWhenAPlanPushArrives() throws Exception {
        int picnic = Plans.create("Picnic").getIntExtra("id", -1);
        // Deleting the plan locally leaves it only on the server, so the plans tab finds nothing
        // stored and has to fetch it.
        AppDatabaseHelper.getInstance(app).getPlans().deletePlan(picnic);
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        home.tabHost.setCurrentTabByTag("plans");
        Wait.until(() -> home.findViewById(R.id.my_plans_list) != null);
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.my_plans_list);
        Wait.until(() -> list.getExpandableListAdapter() != null && titles(list.getExpandableListAdapter()).equals("Picnic;"));

        int concert = Plans.create("Concert").getIntExtra("id", -1);
        AppDatabaseHelper.getInstance(app).getPlans().deletePlan(concert);
        // An ordered NEW_PLAN broadcast limited to this package, with the plan id in pid, plays
        // the push; the open list reloads with the plan, a toast announces it, and no notification
        // is posted.
        home.sendOrderedBroadcast(new Intent("com.zaldebex.NEW_PLAN").setPackage(app.getPackageName()).putExtra("pid", String.valueOf(concert)).putExtra("collapse_key", "p" + concert), null);
        Wait.until(() -> titles(list.getExpandableListAdapter()).contains("Concert;"));
        assertEquals(app.getString(R.string.plan_list_changes), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aPlanLinkOpensTheStoredPlanOrDownloadsItFirst() throws Exception {
        int planId = Plans.create("Picnic").getIntExtra("id", -1);
        String hash = AppDatabaseHelper.getInstance(app).getPlans().getPlan(planId).shareCode;
        // With the local copy removed, the link's share code is all the screen has, so the plan
        // must come from the server before its detail opens.
        AppDatabaseHelper.getInstance(app).getPlans().deletePlan(planId);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.meets.example/p/" + hash + "/"));
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class, link).setup().get();
        Plans.awaitDetail(home, planId);
        // The title stored again shows the plan was downloaded.
        assertEquals("Picnic", AppDatabaseHelper.getInstance(app).getPlans().getPlan(planId).title);
    }

    @Test
    public void anEngagementPushShowsItsMessageAndOkOpensTheTabItNames() throws Exception {
        // The dialog shows the body extra, and its OK button opens the tab named by the action
        // extra.
        Intent push = new Intent().putExtra("engagement", "1").putExtra("ntoken", "n1").putExtra("title", "New near you")
                .putExtra("body", "Public plans are here").putExtra("action", "history");
        ActivityController<HomeTabsActivity> screen = Robolectric.buildActivity(HomeTabsActivity.class, push).setup();
        HomeTabsActivity home = screen.get();
        AlertDialog message = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Public plans are here", shadowOf(message).getMessage().toString());
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> "history".equals(home.tabHost.getCurrentTabTag()));

        // The screen is cycled from pause to resume; counting shown dialogs with that message must
        // give 1, so the push is not shown again.
        screen.pause().stop().restart().start().resume();
        assertEquals("shown once, not again when the screen comes back", 1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && "Public plans are here".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count());
    }
}
