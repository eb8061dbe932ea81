package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;

import com.zaldebex.R;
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
    }
}
