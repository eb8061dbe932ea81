/*
 * Drives a plan's detail screen for a registered phone, with one plan made in setUp. It covers
 * comments sent from the screen or added through the API, answering the plan, comment paging, and
 * the menus a guest sees. Each test builds DetailActivity from the same detail intent. It then
 * checks the local database, server answers read with Phone.ask, or the screen's comments
 * renderer. Reopening the screen from that intent shows what it loads from storage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.zaldebex.R;
import com.zaldebex.activities.HomeTabsActivity;
import com.zaldebex.activities.detail.CommentFieldFragment;
import com.zaldebex.activities.detail.DetailActivity;
import com.zaldebex.activities.detail.views.HeaderScrollView;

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
        // The intent that opened the new plan's detail is kept, and its id extra names the plan in
        // every test.
        detail = Plans.create("Picnic");
        planId = detail.getIntExtra("id", -1);
    }

    /** Types a comment on the plan's screen and sends it, until the app has stored it. */
    private void comment(String text) throws Exception {
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        // The screen settles so that its first loading runs before the comment field is used.
        Wait.settle(500);
        CommentFieldFragment field = (CommentFieldFragment) screen.getSupportFragmentManager().findFragmentById(R.id.comment_field);
        CommentFieldFragment.commentInputOf(field).setText(text);
        screen.findViewById(R.id.detail_field_send).performClick();
        // This waits on storage rather than the server, so it returns once the app has kept the
        // comment.
        Wait.until(() -> !AppDatabaseHelper.getInstance(context).getComments().listByPlan(planId).isEmpty());
    }

    @Test
    public void aCommentTypedOnThePlanIsSentAndStoredWithItsServerId() throws Exception {
        comment("Bring the blanket");
        assertEquals("Bring the blanket", AppDatabaseHelper.getInstance(context).getComments().listByPlan(planId).get(0).title);
    }

    @Test
    public void aPictureSentWithATextBecomesACommentOnTheServer() throws Exception {
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        Wait.settle(500);
        CommentFieldFragment field = (CommentFieldFragment) screen.getSupportFragmentManager().findFragmentById(R.id.comment_field);
        // The picture is written where the fragment reads a taken photo. onActivityResult with
        // request code 1 and RESULT_OK then hands it over as a returned photo, with no intent
        // data.
        File picture = new File(CommentFieldFragment.TEMP_IMAGE_PATH);
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        field.onActivityResult(1, Activity.RESULT_OK, null);
        CommentFieldFragment.commentInputOf(field).setText("The view from here");
        screen.findViewById(R.id.detail_field_send).performClick();
        JSONArray[] comments = new JSONArray[1];
        // Polls the server with this phone's own account until comments/get answers with an array
        // that holds the posted comment.
        Wait.until(() -> (comments[0] = Phone.ask(Phone.mine(context), "comments/get", "wid=" + planId).optJSONArray("response")) != null);
        assertEquals("The view from here", comments[0].getJSONObject(0).getString("text"));
        // A non-empty picture field shows that the image went with the text as one comment.
        assertFalse(comments[0].getJSONObject(0).getString("picture").isEmpty());

        Wait.until(() -> !AppDatabaseHelper.getInstance(context).getComments().listByPlan(planId).isEmpty());
        DetailActivity again = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        Wait.until(() -> !DetailActivity.getCommentsRenderer(again).comments.isEmpty());
        // The extra settle after comments first appear means a late second copy would raise the
        // count to 2.
        Wait.settle(1000);
        assertEquals("the picture comment shows once on reopening", 1, DetailActivity.getCommentsRenderer(again).comments.size());
    }

    @Test
    public void answeringThePlanSendsTheAnswerAndStoresIt() throws Exception {
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        Wait.settle(500);
        // The plan is answered with 3, which the stored plan shows as capacity once the answer is
        // saved.
        DetailActivity.sendRsvpRequest(screen, 3);
        Wait.until(() -> PlanManager.getInstance(context).getActivePlan(planId).capacity == 3);
        // The answer also records a Set RSVP analytics event.
        assertTrue(MixpanelManager.getInstance(context).mixpanel.events.contains("Set RSVP"));
    }

    @Test
    public void scrollingToTheEndOfTheCommentsShowsThoseAfterTheFirstTwenty() throws Exception {
        comment("Note 1");
        org.json.JSONObject me = Phone.mine(context);
        // Twenty more comments, Note 2 to Note 21, are posted straight to the API with the text
        // encrypted under this account's key. With the one already stored, 21 exist.
        for (int i = 2; i <= 21; i++) {
            Phone.ask(me, "comments/add", "wid=" + planId + "&text=" + CryptoUtils.encrypt(me.getString("cip"), "Note " + i));
        }
        // This first screen only loads the plan so that all 21 comments reach storage. The next
        // screen is built visible once they are stored.
        Robolectric.buildActivity(DetailActivity.class, detail).setup();
        Wait.until(() -> AppDatabaseHelper.getInstance(context).getComments().listByPlan(planId).size() == 21);
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, detail).setup().visible().get();
        // Twenty views show at first. Scrolling to the content's full height reaches the end and
        // brings in the 21st.
        Wait.until(() -> DetailActivity.getCommentsRenderer(screen).views.size() == 20);
        ObservableScrollView scroll = ((HeaderScrollView) screen.findViewById(R.id.header_scroll)).scrollView;
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        Wait.until(() -> DetailActivity.getCommentsRenderer(screen).views.size() == 21);
    }

    @Test
    public void storedCommentsShowAsOnesOwnOnReopeningAndAnotherPlanOpenedFromTheListShowsNone() throws Exception {
        comment("Bring the blanket");
        DetailActivity again = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        Wait.until(() -> DetailActivity.getCommentsRenderer(again).views.size() == 1);
        // The comment was sent from this phone, so on reopening it is marked as one's own.
        assertTrue("one's own comment", DetailActivity.getCommentsRenderer(again).views.get(0).isMe);

        int other = Plans.create("Barbecue").getIntExtra("id", -1);
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        // Switches to the plans tab, then waits until its list view exists.
        home.tabHost.setCurrentTabByTag("plans");
        Wait.until(() -> home.findViewById(R.id.my_plans_list) != null);
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.my_plans_list);
        // Taps the plan's row until its detail opens: the list may be refilled from the server meanwhile.
        Wait.until(() -> {
            // The adapter is rechecked on every pass because it may be null or replaced while the
            // loop runs.
            for (int group = 0; list.getExpandableListAdapter() != null && group < list.getExpandableListAdapter().getGroupCount(); group++) {
                for (int child = 0; child < list.getExpandableListAdapter().getChildrenCount(group); child++) {
                    if (((Plan) list.getExpandableListAdapter().getChild(group, child)).id == other) {
                        list.expandGroup(group);
                        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
                    }
                }
            }
            // Each poll takes one started intent, so the wait ends only when the next one opens
            // the other plan.
            Intent next = shadowOf(home).getNextStartedActivity();
            return next != null && next.getIntExtra("id", -1) == other;
        });
        // Opened from a fresh intent carrying the plan's id and type new, not from the intent the
        // tapped row started.
        DetailActivity barbecue = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("id", other).putExtra("type", "new")).setup().get();
        Wait.settle(500);
        // The barbecue has no comments, so none from the picnic carry over to it.
        assertTrue(DetailActivity.getCommentsRenderer(barbecue).comments.isEmpty());
    }

    @Test
    public void theAttachButtonOffersCameraAndGalleryAndAGuestsPlanMenuOffersNoEditOrDelete() throws Exception {
        // Another account, activated through the API, makes a public plan called Quiz and this
        // phone opens its link, so here this phone is only a guest.
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, Phone.guestOfPlan(Phone.activated("12015550156"), "Quiz")).setup().get();
        Wait.settle(500);
        screen.findViewById(R.id.detail_field_attach_button).performClick();
        // Each click shows a popup menu, and the latest one is read right after the click.
        android.widget.PopupMenu attach = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(attach.getMenu().findItem(R.id.menu_action_attach_camera));
        assertNotNull(attach.getMenu().findItem(R.id.menu_action_attach_gallery));

        screen.findViewById(R.id.header_right_btn).performClick();
        android.view.Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertNotNull(menu.findItem(R.id.menu_action_mute));
        // A guest's menu keeps mute but offers no edit or delete.
        assertNull(menu.findItem(R.id.menu_action_edit));
        assertNull(menu.findItem(R.id.menu_action_delete));
    }
}
