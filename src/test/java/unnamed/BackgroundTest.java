/*
 * Checks the app's reactions to system broadcasts and to upgrades from older stored versions. Each
 * test sends an intent or starts an activity, waits for background work, then inspects the alarm
 * manager, shared preferences, the database or the next started activity. Boot must schedule an
 * hourly refresh that brings back a plan, an install referrer must open a plan's detail,
 * connectivity changes must set the application's network flag, and version upgrades must resync
 * contacts or wipe plans as expected, or avoid leaving a dialog open before sign-up.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.zaldebex.activities.HomeTabsActivity;
import com.zaldebex.activities.RegisterActivity;
import com.zaldebex.activities.WelcomeActivity;
import com.zaldebex.application.MeetsApplication;
import com.zaldebex.services.UpdateService;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Test
    public void afterBootTheRefreshServiceFetchesNewPlansEveryHour() throws Exception {
        // Singletons are reset so database and manager state from earlier tests does not leak in.
        Singletons.resetAll();
        Application app = RuntimeEnvironment.getApplication();
        Phone.register("2015550251");
        int planId = Plans.create("Yoga").getIntExtra("id", -1);
        // Deleting the plan only locally means only a fetch from the server can bring it back,
        // which the final wait proves.
        AppDatabaseHelper.getInstance(app).getPlans().deletePlan(planId);

        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        Wait.settle(100);
        // Robolectric only records started services, so the service is built from the recorded
        // intent and created by hand.
        Robolectric.buildService(UpdateService.class, Wait.startedService(app, UpdateService.class)).create();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // 59 * 60 * 1000 = 3,540,000 ms, so the next alarm must be at least about an hour away,
        // allowing a little slack below 60 minutes.
        assertTrue(alarm.getTriggerAtMs() - SystemClock.elapsedRealtime() > 59 * 60 * 1000);

        // Firing the alarm's pending intent plays the role of the hour passing.
        alarm.operation.send();
        Wait.until(() -> AppDatabaseHelper.getInstance(app).getPlans().getPlan(planId) != null);
    }

    @Test
    public void aPlanInTheInstallReferrerOpensOnTheFirstStart() throws Exception {
        Singletons.resetAll();
        Application app = RuntimeEnvironment.getApplication();
        Phone.register("2015550252");
        int planId = Plans.create("Quiz night").getIntExtra("id", -1);
        // The share code is read before the local delete, because afterwards getPlan no longer
        // finds the row.
        String hash = AppDatabaseHelper.getInstance(app).getPlans().getPlan(planId).shareCode;
        AppDatabaseHelper.getInstance(app).getPlans().deletePlan(planId);

        // The referrer is URL-encoded, so %3D is "=" and %26 is "&", carrying the share code as
        // planHash.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "planHash%3D" + hash + "%26invitationHash%3D"));
        Wait.settle(100);
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        // awaitDetail skips any other screens the home screen starts first.
        Plans.awaitDetail(home, planId);
    }

    @Test
    public void connectivityChangesSetTheAppsNetworkFlag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // No active network counts as being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        Wait.settle(100);
        assertFalse(((MeetsApplication) app).networkAvailable);

        // A connected Wi-Fi network should turn the flag back on.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        Wait.settle(100);
        assertTrue(((MeetsApplication) app).networkAvailable);
    }

    @Test
    public void anUpgradeFromAnOlderVersionResyncsTheContactsAndRecordsTheVersion() throws Exception {
        Singletons.resetAll();
        Application app = RuntimeEnvironment.getApplication();
        Phone.register("2015550253");
        // This entry exists only locally, so a resync against the server should not keep it.
        Phonebook.store(app, "Old entry", "999", "12015550999");
        // Storing version 30 makes the next start look like an upgrade; the wait below ends once
        // the upgrade has recorded version 38.
        app.getSharedPreferences("settings", 0).edit().putInt("app_version", 30).commit();

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Wait.until(() -> app.getSharedPreferences("settings", 0).getInt("app_version", 0) == 38);
        // The cache is cleared so the check reads what the resync wrote, not what was held in
        // memory.
        ContactsManager.getInstance(app).clearCache();
        assertFalse(ContactsManager.getInstance(app).getContactsByUserId().containsKey("999"));
    }

    @Test
    public void anUpgradeFromVersion23WipesThePlansAndTheNextSyncBringsThemBack() throws Exception {
        Singletons.resetAll();
        Application app = RuntimeEnvironment.getApplication();
        Phone.register("2015550254");
        int planId = Plans.create("Choir").getIntExtra("id", -1);
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class).setup().get();
        home.tabHost.setCurrentTabByTag("plans");
        // Opening the plans tab triggers a sync, and last_update appearing shows one finished, so
        // the plan is stored before the upgrade runs.
        Wait.until(() -> app.getSharedPreferences("settings", 0).contains("last_update"));
        // Version 23 selects the upgrade path that wipes the plans.
        app.getSharedPreferences("settings", 0).edit().putInt("app_version", 23).commit();

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Wait.until(() -> app.getSharedPreferences("settings", 0).getInt("app_version", 0) == 38);
        assertEquals(null, AppDatabaseHelper.getInstance(app).getPlans().getPlan(planId));
        // A fresh home screen on the plans tab syncs again, which should restore the wiped plan.
        Robolectric.buildActivity(HomeTabsActivity.class).setup().get().tabHost.setCurrentTabByTag("plans");
        Wait.until(() -> AppDatabaseHelper.getInstance(app).getPlans().getPlan(planId) != null);
    }

    @Test
    public void anUpgradeBeforeSigningUpLeavesNoUpdateDialogThatNothingCloses() throws Exception {
        // No phone is registered here, so the welcome screen must send the user to sign-up.
        Singletons.resetAll();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", 0).edit().putInt("app_version", 30).commit();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Wait.until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(RegisterActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // Passes when no dialog was ever created or the latest one is already closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
