/*
 * Checks plan parsing, storage and the upcoming list without a server. planJson builds
 * server-shaped plans timed relative to now, PlansParser turns them into Plan objects, the plans
 * table stores them, and PlanManager reads the upcoming ones back. Only the database and two
 * managers are reset, and no phone is registered. The user id is set to 1, the same value planJson
 * puts in user_mobile_id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class PlanDataTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        Singletons.reset(AppDatabaseHelper.class, PlanManager.class, ContactsManager.class);
        context = RuntimeEnvironment.getApplication();
        PreferenceStore.setUserId(context, "1");
    }

    /** A plan as the server sends it, starting the given number of hours from now (GMT dates). */
    static JSONObject planJson(int id, int startHours, String visibility) throws Exception {
        // Dates go out in GMT with second precision. Calendar.getTime is an absolute instant, so
        // the device's time zone does not shift them.
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, startHours);
        Calendar end = (Calendar) start.clone();
        // Every plan lasts two hours. With startHours -30, a plan began 30 hours ago and ended 28
        // hours ago, wholly in the past.
        end.add(Calendar.HOUR_OF_DAY, 2);
        return new JSONObject().put("id", id).put("state", "normal").put("title", "Plan " + id).put("descr", "")
                .put("category", 1).put("date_start", gmt.format(start.getTime())).put("date_end", gmt.format(end.getTime()))
                .put("date_create", "2026-01-01 10:00:00").put("date_type", 0).put("num_goes", 3).put("num_maybe", 2)
                .put("num_not_goes", 1).put("num_not_answered", 4).put("user_mobile_id", "1")
                .put("mobile_plan_wrapper_id", 70 + id).put("parent_id", 5).put("street", "Main street")
                .put("latitude", "40.4").put("longitude", "-3.7").put("picture", "pic" + id).put("num_pictures", 6)
                .put("visibility", visibility).put("hash", "h" + id).put("ticket", 1);
    }

    @Test
    public void aParsedPlanKeepsItsFieldsThroughTheDatabase() throws Exception {
        Plan parsed = PlansParser.parsePlan(context, planJson(7, 24, "private"));
        AppDatabaseHelper.getInstance(context).getPlans().addPlan(parsed);

        Plan plan = AppDatabaseHelper.getInstance(context).getPlans().getPlan(7);
        assertEquals("Plan 7", plan.title);
        assertEquals(3, plan.yesCount);
        assertEquals("maybe", 2, plan.maybeCount);
        assertEquals("not going", 1, plan.noCount);
        assertEquals(4, plan.unknownCount);
        // Fields are checked against the stored names as they stand: latitude lands in location,
        // longitude in venue, and picture in templateId.
        assertEquals("40.4", plan.location);
        assertEquals("-3.7", plan.venue);
        assertEquals("h7", plan.shareCode);
        assertEquals("pic7", plan.templateId);
        assertTrue(plan.allDay && plan.allowGuests);
        // 6 is num_pictures, 77 is mobile_plan_wrapper_id (70 plus the id 7), and 5 is parent_id.
        assertEquals(6, plan.duration);
        assertEquals(77, plan.priority);
        assertEquals(5, plan.originalId);
        // The times are compared in whole seconds because the sent date string drops milliseconds.
        assertEquals(parsed.startTime.getTimeInMillis() / 1000, plan.startTime.getTimeInMillis() / 1000);
        // The hash h7 finds the plan again through its share code.
        assertEquals(7, AppDatabaseHelper.getInstance(context).getPlans().getPlanIdByHash("h7"));
    }

    @Test
    public void upcomingPlansLeaveOutPastAndUnansweredPublicPlansAndRunBySoonestStart() throws Exception {
        PlansAdapter plans = AppDatabaseHelper.getInstance(context).getPlans();
        plans.addPlan(PlansParser.parsePlan(context, planJson(1, 48, "private")));
        plans.addPlan(PlansParser.parsePlan(context, planJson(2, 5, "open")));
        plans.addPlan(PlansParser.parsePlan(context, planJson(3, -30, "private")));
        plans.addPlan(PlansParser.parsePlan(context, planJson(4, 10, "public")));

        // The key set's iteration order becomes the list's order, so the assertion below depends
        // on the map keeping start order.
        ArrayList<Integer> upcoming = new ArrayList<Integer>(PlanManager.getInstance(context).getUpcomingPlans().keySet());
        // Plan 3 started 30 hours ago and plan 4 is public, so both drop out. Plan 2, at 5 hours,
        // comes before plan 1, at 48 hours.
        assertEquals(java.util.Arrays.asList(2, 1), upcoming);
    }
}
