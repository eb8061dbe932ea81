package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zaldebex.GcmIntentService;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aCommentPushIsStoredWithItsPlanAndNotified() throws Exception {
        Singletons.resetAll();
        Application app = RuntimeEnvironment.getApplication();
        Phone.register("2015550211");
        int planId = Plans.create("Board games").getIntExtra("id", -1);
        String friend = Phone.other("12015550212");

        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("type", "comments").putExtra("pid", String.valueOf(planId)).putExtra("cid", "901")
                .putExtra("uid", friend).putExtra("ctext", "I bring the dice").putExtra("upic", "")
                .putExtra("cdate", "2026-12-15 10:00:00").putExtra("uname", "Ana").putExtra("collapse_key", "c901"));
        Wait.settle(100);
        Intent delivered = shadowOf(app).getNextStartedService();
        while (!delivered.getComponent().getClassName().equals(GcmIntentService.class.getName())) {
            delivered = shadowOf(app).getNextStartedService();
        }
        Method handle = GcmIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(new GcmIntentService() {
            { attachBaseContext(app); }
        }, delivered);
        Wait.until(() -> !AppDatabaseHelper.getInstance(app).getComments().listByPlan(planId).isEmpty());

        assertEquals("I bring the dice", AppDatabaseHelper.getInstance(app).getComments().listByPlan(planId).get(0).title);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Wait.until(() -> shadowOf(notifications).size() > 0);
    }
}
