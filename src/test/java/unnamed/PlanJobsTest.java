package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;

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
}
