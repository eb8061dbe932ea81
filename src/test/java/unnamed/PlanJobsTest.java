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
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.zaldebex.R;
import com.zaldebex.activities.create.CreateActivity;

import com.zaldebex.activities.detail.DetailActivity;

@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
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
        assertTrue(plan.shareCode.length() > 0);
    }

    @Test
    public void editingAPlanFromItsDetailFillsTheEditorAndSavesTheChangeOnTheServer() throws Exception {
        Intent detailIntent = Plans.create("Dinner at eight");
        int id = detailIntent.getIntExtra("id", -1);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, detailIntent).setup().get();
        Wait.until(() -> detail.findViewById(R.id.detail_action_edit) != null);
        detail.findViewById(R.id.detail_action_edit).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();

        CreateActivity editor = Robolectric.buildActivity(CreateActivity.class, editIntent).setup().get();
        EditText title = (EditText) editor.findViewById(R.id.planTitle);
        assertEquals("Dinner at eight", title.getText().toString());
        title.setText("Dinner at nine");
        editor.findViewById(R.id.createButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> editor.isFinishing());
        assertEquals("Dinner at nine", AppDatabaseHelper.getInstance(context).getPlans().getPlan(id).title);
    }
}
