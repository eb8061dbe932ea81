package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.zaldebex.services.UpdateService;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Test
    public void afterBootTheRefreshServiceFetchesNewPlansEveryHour() throws Exception {
        Singletons.resetAll();
        Application app = RuntimeEnvironment.getApplication();
        Phone.register("2015550251");
        int planId = Plans.create("Yoga").getIntExtra("id", -1);
        AppDatabaseHelper.getInstance(app).getPlans().deletePlan(planId);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        Wait.settle(100);
        Intent started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(UpdateService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(UpdateService.class, started).create();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() - SystemClock.elapsedRealtime() > 59 * 60 * 1000);

        alarm.operation.send();
        Wait.until(() -> AppDatabaseHelper.getInstance(app).getPlans().getPlan(planId) != null);
    }
}
