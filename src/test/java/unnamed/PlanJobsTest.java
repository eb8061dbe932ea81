/*
 * Drives the plan editor and detail screens end to end: creating a plan, picking a sideways camera
 * photo, editing a plan and duplicating one. Plans.create fills the editor, confirms the alert
 * dialog and returns the detail intent the editor starts next; the other tests follow the same
 * click, confirm and wait order. Results are checked in the local database, in the shown bitmap
 * and in the intents each screen starts, after waiting for the asynchronous saves.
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import android.app.Activity;
import android.app.AlertDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaldebex.R;
import com.zaldebex.activities.create.CreateActivity;

import com.zaldebex.activities.detail.DetailActivity;

@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Every test starts from reset singletons and a freshly registered user.
        Singletons.resetAll();
        context = RuntimeEnvironment.getApplication();
        Phone.register("2015550133");
    }

    @Test
    public void aPlanMadeInTheEditorIsSavedOnTheServerAndOpensInItsDetail() throws Exception {
        Intent detail = Plans.create("Dinner at eight");

        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        int id = detail.getIntExtra("id", -1);
        Plan plan = AppDatabaseHelper.getInstance(context).getPlans().getPlan(id);
        assertEquals("Dinner at eight", plan.title);
        // A non-empty share code shows the saved plan got one from the server.
        assertTrue(plan.shareCode.length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPictureTakenSidewaysShowsUprightInTheEditor() throws Exception {
        CreateActivity editor = Robolectric.buildActivity(CreateActivity.class).setup().get();
        // The photo goes to the editor's temporary path, where a camera result is read from.
        Plans.writeSidewaysPhoto(CreateActivity.getTmpImagePath(editor));
        ImageView shown = (ImageView) CreateActivity.getPictureView(editor).findViewById(R.id.planPicture);
        // The placeholder is kept to detect when the decoded picture replaces it.
        Drawable placeholder = shown.getDrawable();
        // Request code 1 with RESULT_OK and no data plays the camera returning a photo.
        editor.onActivityResult(1, Activity.RESULT_OK, null);
        Wait.until(() -> shown.getDrawable() != placeholder);
        Bitmap upright = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // A 40x30 photo turned by 90 degrees is 30 wide and 40 high, so these sizes prove the EXIF
        // rotation was applied.
        assertEquals(30, upright.getWidth());
        assertEquals(40, upright.getHeight());
    }

    @Test
    public void editingAPlanFromItsDetailFillsTheEditorAndSavesTheChangeOnTheServer() throws Exception {
        Intent detailIntent = Plans.create("Dinner at eight");
        int id = detailIntent.getIntExtra("id", -1);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, detailIntent).setup().get();
        // The edit button exists only once the detail has loaded, so the test waits for it.
        Wait.until(() -> detail.findViewById(R.id.detail_action_edit) != null);
        detail.findViewById(R.id.detail_action_edit).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();

        CreateActivity editor = Robolectric.buildActivity(CreateActivity.class, editIntent).setup().get();
        EditText title = (EditText) editor.findViewById(R.id.planTitle);
        assertEquals("Dinner at eight", title.getText().toString());
        title.setText("Dinner at nine");
        // Saving first shows a confirmation dialog, and only its positive button starts the save.
        editor.findViewById(R.id.createButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> editor.isFinishing());
        // The change is saved under the same id rather than as a new plan.
        assertEquals("Dinner at nine", AppDatabaseHelper.getInstance(context).getPlans().getPlan(id).title);
    }

    @Test
    public void duplicatingAPlanFromItsMenuSavesANewPlanMadeFromIt() throws Exception {
        Intent detailIntent = Plans.create("Dinner at eight");
        int id = detailIntent.getIntExtra("id", -1);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, detailIntent).setup().get();
        Wait.until(() -> detail.findViewById(R.id.header_right_btn) != null);
        detail.findViewById(R.id.header_right_btn).performClick();
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the duplicate item, as a tap on it would
        // do.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_action_duplicate_plan));

        CreateActivity editor = Robolectric.buildActivity(CreateActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Dinner at eight", ((EditText) editor.findViewById(R.id.planTitle)).getText().toString());
        editor.findViewById(R.id.createButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> editor.isFinishing());
        Intent copy = shadowOf(editor).getNextStartedActivity();
        // The editor may start other screens before the detail, so these are skipped until the
        // DetailActivity intent.
        while (!copy.getComponent().getClassName().equals(DetailActivity.class.getName())) {
            copy = shadowOf(editor).getNextStartedActivity();
        }
        // Using the original id as the default makes a missing extra fail this check.
        assertTrue(copy.getIntExtra("id", id) != id);
        assertEquals("Dinner at eight", AppDatabaseHelper.getInstance(context).getPlans().getPlan(copy.getIntExtra("id", id)).title);
    }
}
