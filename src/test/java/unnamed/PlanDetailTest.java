package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.zaldebex.R;
import com.zaldebex.activities.HomeTabsActivity;
import com.zaldebex.activities.detail.CommentFieldFragment;
import com.zaldebex.activities.detail.DetailActivity;

@RunWith(RobolectricTestRunner.class)
public class PlanDetailTest {

    private Context context;
    private Intent detail;
    private int planId;

    @Before
    public void setUp() throws Exception {
        Singletons.resetAll();
        context = RuntimeEnvironment.getApplication();
        Phone.register("2015550155");
        detail = Plans.create("Picnic");
        planId = detail.getIntExtra("id", -1);
    }

    @Test
    public void aCommentTypedOnThePlanIsSentAndStoredWithItsServerId() throws Exception {
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        Wait.settle(500);
        CommentFieldFragment field = (CommentFieldFragment) screen.getSupportFragmentManager().findFragmentById(R.id.comment_field);
        CommentFieldFragment.commentInputOf(field).setText("Bring the blanket");
        screen.findViewById(R.id.detail_field_send).performClick();
        Wait.until(() -> !AppDatabaseHelper.getInstance(context).getComments().listByPlan(planId).isEmpty());
        assertEquals("Bring the blanket", AppDatabaseHelper.getInstance(context).getComments().listByPlan(planId).get(0).title);
    }

    @Test
    public void answeringThePlanSendsTheAnswerAndStoresIt() throws Exception {
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        Wait.settle(500);
        DetailActivity.sendRsvpRequest(screen, 3);
        Wait.until(() -> PlanManager.getInstance(context).getActivePlan(planId).capacity == 3);
        assertTrue(MixpanelManager.getInstance(context).mixpanel.events.contains("Set RSVP"));
    }

    @Test
    public void storedCommentsShowAsOnesOwnOnReopeningAndAnotherPlanOpenedFromTheListShowsNone() throws Exception {
        aCommentTypedOnThePlanIsSentAndStoredWithItsServerId();
        DetailActivity again = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        Wait.until(() -> DetailActivity.getCommentsRenderer(again).views.size() == 1);
        assertTrue("one's own comment", DetailActivity.getCommentsRenderer(again).views.get(0).isMe);

        int other = Plans.create("Barbecue").getIntExtra("id", -1);
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        home.tabHost.setCurrentTabByTag("plans");
        Wait.until(() -> home.findViewById(R.id.my_plans_list) != null);
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.my_plans_list);
        Wait.until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
                && list.getExpandableListAdapter().getChildrenCount(0) == 2);
        int child = ((Plan) list.getExpandableListAdapter().getChild(0, 0)).id == other ? 0 : 1;
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
        Plans.awaitDetail(home, other);
        DetailActivity barbecue = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("id", other).putExtra("type", "new")).setup().get();
        Wait.settle(500);
        assertTrue(DetailActivity.getCommentsRenderer(barbecue).comments.isEmpty());
    }

    @Test
    public void theAttachButtonOffersCameraAndGalleryAndAGuestsPlanMenuOffersNoEditOrDelete() throws Exception {
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, Phone.guestOfPlan("12015550156", "Quiz night")).setup().get();
        Wait.settle(500);
        screen.findViewById(R.id.detail_field_attach_button).performClick();
        android.widget.PopupMenu attach = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(attach.getMenu().findItem(R.id.menu_action_attach_camera));
        assertNotNull(attach.getMenu().findItem(R.id.menu_action_attach_gallery));

        screen.findViewById(R.id.header_right_btn).performClick();
        android.view.Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertNotNull(menu.findItem(R.id.menu_action_mute));
        assertNull(menu.findItem(R.id.menu_action_edit));
        assertNull(menu.findItem(R.id.menu_action_delete));
    }
}
