/*
 * Exercises a plan's pictures, polls and guests through their screens after each test creates a
 * fresh plan in the editor. Picture tests put a JPEG at the gallery's camera path, hand a camera
 * result to the gallery and wait for the database and the grid; the slideshow tests then act on
 * the stored pictures through its pager and menu. Poll tests add a poll and an option and vote,
 * checking the adapter, the database and the option's attendees. The guests test waits for the
 * pager adapter and compares the owner's count and the selected tab with the page shown.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zaldebex.R;
import com.zaldebex.activities.GalleryActivity;
import com.zaldebex.activities.GuestsActivity;
import com.zaldebex.activities.PollActivity;
import com.zaldebex.activities.PollsActivity;
import com.zaldebex.activities.SlideShowActivity;
import com.zaldebex.application.MeetsApplication;
import com.zaldebex.fragments.PollsFragment;

/** A plan's pictures, polls and guests, each through its own screen. */
@RunWith(RobolectricTestRunner.class)
public class PlanSectionsTest {

    private Context context;
    private int planId;

    @Before
    public void setUp() throws Exception {
        Singletons.resetAll();
        context = RuntimeEnvironment.getApplication();
        Phone.register("2015550166");
        // Every test gets a new plan created through the editor, owned by the registered user.
        planId = Plans.create("Trip to the lake").getIntExtra("id", -1);
    }

    @Test
    public void aPictureFromTheCameraIsUploadedThroughASessionAndShowsInTheGrid() throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent().putExtra("planId", planId)).setup().get();
        // The gallery reads a camera result from this file.
        File picture = new File(Environment.getExternalStorageDirectory() + "/Zaldebex/tmp.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        gallery.onActivityResult(1, Activity.RESULT_OK, null);
        // The database row appears first; the grid is checked separately because its adapter is
        // filled afterwards.
        Wait.until(() -> AppDatabaseHelper.getInstance(context).getPictures().getPicturesByPlan(planId).size() == 1);
        Wait.until(() -> ((GridView) gallery.findViewById(R.id.gallery_grid)).getAdapter() != null
                && ((GridView) gallery.findViewById(R.id.gallery_grid)).getAdapter().getCount() == 1);
    }

    @Test
    public void onesOwnPictureIsDeletedFromTheSlideshow() throws Exception {
        // The upload test runs first as setup, leaving exactly one picture owned by the current
        // user.
        aPictureFromTheCameraIsUploadedThroughASessionAndShowsInTheGrid();
        GridView grid = (GridView) Robolectric.buildActivity(GalleryActivity.class,
                new Intent().putExtra("planId", planId)).setup().get().findViewById(R.id.gallery_grid);
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // Clicking the first cell starts the slideshow, whose intent is taken from the gallery
        // below.
        grid.performItemClick(null, 0, 0);
        SlideShowActivity slideshow = Robolectric.buildActivity(SlideShowActivity.class,
                shadowOf((Activity) grid.getContext()).getNextStartedActivity()).setup().get();
        // The delete item exists because the picture belongs to the current user; removing the
        // only picture makes the slideshow finish.
        shadowOf(slideshow).clickMenuItem(R.id.menu_action_delete);
        Wait.until(() -> slideshow.isFinishing());
        assertTrue(AppDatabaseHelper.getInstance(context).getPictures().getPicturesByPlan(planId).isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPictureTakenSidewaysIsUploadedUpright() throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent().putExtra("planId", planId)).setup().get();
        // The sideways photo goes to the same camera path, with EXIF orientation set to a 90
        // degree turn.
        Plans.writeSidewaysPhoto(Environment.getExternalStorageDirectory() + "/Zaldebex/tmp.jpg");
        gallery.onActivityResult(1, Activity.RESULT_OK, null);
        Wait.until(() -> AppDatabaseHelper.getInstance(context).getPictures().getPicturesByPlan(planId).size() == 1);
        String name = AppDatabaseHelper.getInstance(context).getPictures().getPicturesByPlan(planId).get(0).title;
        // The uploaded file is fetched back from the server by the picture's title.
        byte[] uploaded = HurlStack.readAll(new URL("http://api.app.example/img/" + name + ".jpg").openStream());
        Bitmap upright = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // 30 wide and 40 high means the photo was rotated before upload, not merely flagged.
        assertEquals(30, upright.getWidth());
        assertEquals(40, upright.getHeight());
    }

    @Test
    public void aSlideshowRestartedWithoutTheGallerysListOffersDeleteOnlyOnOnesOwnPicture() throws Exception {
        aPictureFromTheCameraIsUploadedThroughASessionAndShowsInTheGrid();
        // A second picture whose unit differs from the user's id, so the slideshow must not offer
        // to delete it; minutes holds the plan id it belongs to.
        Reminder othersPicture = new Reminder();
        othersPicture.title = "p4999";
        othersPicture.minutes = planId;
        othersPicture.unit = "4999";
        othersPicture.note = "s4999";
        AppDatabaseHelper.getInstance(context).getPictures().insertPicture(othersPicture);
        ((MeetsApplication) context).places = null;
        // With the application's list cleared, the slideshow reloads the pictures from the
        // database; without pic_pos it opens at page 0, which the test expects to be the user's
        // own picture.
        SlideShowActivity slideshow = Robolectric.buildActivity(SlideShowActivity.class,
                new Intent().putExtra("plan_id", planId)).setup().get();
        // The delete item is the only menu item, so a visible overflow button means delete is
        // offered.
        assertTrue(showsOverflow(slideshow.getWindow().getDecorView()));
        ((ViewPager) ((ViewGroup) slideshow.findViewById(android.R.id.content)).getChildAt(0)).setCurrentItem(1);
        // The page change rebuilds the menu, and settling lets that run before the check.
        Wait.settle(100);
        assertFalse(showsOverflow(slideshow.getWindow().getDecorView()));
    }

    /** Whether the action bar shows its overflow button, which the slideshow's delete item alone fills. */
    private static boolean showsOverflow(View view) {
        // Matched by simple class name, and isShown requires the view and all its ancestors to be
        // visible.
        boolean shown = view.getClass().getSimpleName().equals("OverflowMenuButton") && view.isShown();
        // The instanceof test sits in the loop condition so leaf views run no iterations; using |=
        // visits every child without stopping at the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown |= showsOverflow(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }

    @Test
    public void aPollIsAddedToThePlanThenGetsAnOptionAndAVote() throws Exception {
        PollsActivity polls = Robolectric.buildActivity(PollsActivity.class,
                new Intent().putExtra("id", planId).putExtra("color", 0xFF2980B9)).setup().get();
        PollsFragment fragment = (PollsFragment) polls.getSupportFragmentManager().findFragmentById(R.id.polls_fragment);
        // Adding an option on the polls fragment creates a new poll with this text.
        fragment.addOption("Where do we eat?");
        Wait.until(() -> PollsFragment.getAdapter(fragment) != null && PollsFragment.getAdapter(fragment).getCount() == 1);
        String pollId = PollsFragment.getAdapter(fragment).getPoll(0).id;
        // The poll's question is stored in its notes field.
        assertEquals("Where do we eat?", AppDatabaseHelper.getInstance(context).getPollVotes().getPoll(pollId).notes);

        PollActivity poll = Robolectric.buildActivity(PollActivity.class,
                new Intent().putExtra("poll_id", pollId).putExtra("color", 0xFF2980B9)).setup().get();
        poll.addOption("At the pier");
        // The poll's slots are its options, filled once the server accepts the new one.
        Wait.until(() -> PollActivity.getPoll(poll).slots.size() == 1);
        Slot option = PollActivity.getPoll(poll).slots.get(0);
        assertEquals("At the pier", AppDatabaseHelper.getInstance(context).getPollVotes().getPollOptions(pollId).get(0).description);
        // Passing true records a yes vote by the current user for this option.
        PollActivity.sendVote(poll, option, true);
        Wait.until(() -> option.attendees != null && option.attendees.size() == 1);
        assertEquals("At the pier", option.description);
        // The voter is recorded by user id in the attendee's email field.
        assertEquals(PreferenceStore.getUserId(context), option.attendees.get(0).email);
    }

    @Test
    public void theGuestsOfAPlanComeFromTheServerOnThreeTabs() throws Exception {
        GuestsActivity guests = Robolectric.buildActivity(GuestsActivity.class,
                new Intent().putExtra("plan_id", planId)).setup().get();
        ViewPager pager = (ViewPager) guests.findViewById(R.id.pager);
        Wait.until(() -> pager.getAdapter() != null);
        // A new plan counts its owner as going, so one yes.
        assertEquals("the owner goes", 1, PlanManager.getInstance(context).getActivePlan(planId).yesCount);
        // The selected tab must match the page the pager shows.
        assertEquals("the tab of the page shown", pager.getCurrentItem(), guests.getSupportActionBar().getSelectedNavigationIndex());
    }
}
