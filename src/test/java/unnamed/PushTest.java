/*
 * Feeds push messages into the app as broadcasts, runs the intent service's handler by hand on the
 * delivered intent, and checks what each message type leaves behind: stored comments,
 * notifications, re-fetched plans, contacts and map pins. Each test first makes the state a push
 * refers to, usually a plan built through Plans.create, whose id it reads from the detail intent.
 * setUp resets the app's singletons and then registers a user, so every push lands on a signed-in
 * app with no state from earlier tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zaldebex.GcmIntentService;
import com.zaldebex.activities.detail.DetailActivity;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Must run before anything builds a singleton, so no cached database, contact list or
        // pending request from an earlier test leaks in.
        Singletons.resetAll();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Done after the reset, so the registration's state is the one this test sees.
        Phone.register("2015550211");
    }

    /** Delivers a push as GCM does, and lets the intent service that the receiver starts handle it. */
    private void push(Intent message) throws Exception {
        // Setting the package limits the broadcast to this app's own receivers.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()));
        // Gives the receiver time to run and start the service before Robolectric's record of
        // started services is read.
        Wait.settle(100);
        Intent delivered = Wait.startedService(app, GcmIntentService.class);
        // Robolectric records a started service but does not run it, so the protected
        // onHandleIntent is reached by reflection and called directly.
        Method handle = GcmIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // The anonymous subclass's initializer attaches the application as base context, so
        // context calls inside the handler work even though no service lifecycle ran.
        handle.invoke(new GcmIntentService() {
            { attachBaseContext(app); }
        }, delivered);
    }

    @Test
    public void aCommentPushIsStoredWithItsPlanAndNotified() throws Exception {
        // getIntExtra gives -1 if the detail intent carries no id, and every later lookup by plan
        // would then miss.
        int planId = Plans.create("Board games").getIntExtra("id", -1);
        String friend = Phone.other("12015550212");
        // Every extra is a string, the form GCM data payloads take, so pid is the plan id written
        // as text.
        push(new Intent().putExtra("type", "comments").putExtra("pid", String.valueOf(planId)).putExtra("cid", "901")
                .putExtra("uid", friend).putExtra("ctext", "I bring the dice").putExtra("upic", "")
                .putExtra("cdate", "2026-12-15 10:00:00").putExtra("uname", "Ana").putExtra("collapse_key", "c901"));
        // Polling rather than checking once leaves time for any work the handler leaves to the
        // main looper or another thread.
        Wait.until(() -> !AppDatabaseHelper.getInstance(app).getComments().listByPlan(planId).isEmpty());

        assertEquals("I bring the dice", AppDatabaseHelper.getInstance(app).getComments().listByPlan(planId).get(0).title);
        // Only checks that some notification was posted, not what it says.
        Wait.until(() -> shadowOf(notifications).size() > 0);
    }

    @Test
    public void aCommentPushForTheOpenPlanAppearsOnItsScreenWithNoNotification() throws Exception {
        Intent detail = Plans.create("Bowling");
        int planId = detail.getIntExtra("id", -1);
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        // Gives the freshly built detail screen 500 ms of looper time before the push arrives.
        Wait.settle(500);
        push(new Intent().putExtra("type", "comments").putExtra("pid", String.valueOf(planId)).putExtra("cid", "902")
                .putExtra("uid", Phone.other("12015550213")).putExtra("ctext", "Lane 4").putExtra("upic", "")
                .putExtra("cdate", "2026-12-15 10:00:00").putExtra("uname", "Ana").putExtra("collapse_key", "c902"));
        Wait.until(() -> !DetailActivity.getCommentsRenderer(screen).comments.isEmpty());

        assertEquals("Lane 4", DetailActivity.getCommentsRenderer(screen).comments.get(0).title);
        // Exactly one rendered view shows the comment was drawn once, not added twice.
        assertEquals(1, DetailActivity.getCommentsRenderer(screen).views.size());
        // No notification at all: a comment for the plan on screen goes to the screen instead.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aPollPushNamesWhoAskedWhatInWhichPlan() throws Exception {
        int planId = Plans.create("Hike").getIntExtra("id", -1);
        // Links the sender's user id to a phonebook display name, which the notification text
        // uses.
        Phonebook.store(app, "Marta", "79", "12015550222");
        push(new Intent().putExtra("type", "survey").putExtra("pid", String.valueOf(planId)).putExtra("uid", "79")
                .putExtra("ptitle", "Where do we eat?").putExtra("stext", "Hike").putExtra("collapse_key", "s9"));
        Wait.until(() -> shadowOf(notifications).size() > 0);
        // The expected text is the display name, then "asks in", then the push's stext, a colon
        // and its ptitle.
        assertEquals("Marta asks in Hike: Where do we eat?",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }

    @Test
    public void aPlanPushFetchesThePlanAndItsNotificationOpensIt() throws Exception {
        int planId = Plans.create("Karaoke").getIntExtra("id", -1);
        // Deleted locally, so the last assertion can only pass if the push handler fetched the
        // plan again from the server.
        AppDatabaseHelper.getInstance(app).getPlans().deletePlan(planId);
        push(new Intent().putExtra("type", "plans").putExtra("pid", String.valueOf(planId)).putExtra("collapse_key", "p" + planId));
        Wait.until(() -> shadowOf(notifications).size() > 0);

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Karaoke", shadowOf(shown).getContentTitle().toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        // The id is accepted under plan_id, or under id when plan_id is absent, because the inner
        // getIntExtra is the outer one's default.
        assertEquals(planId, opens.getIntExtra("plan_id", opens.getIntExtra("id", -1)));
        assertEquals("an upcoming plan opens as one", "new", opens.getStringExtra("type"));
        assertEquals("Karaoke", AppDatabaseHelper.getInstance(app).getPlans().getPlan(planId).title);
    }

    @Test
    public void aContactWhoJoinsBecomesAUserAndIsNotified() throws Exception {
        // A contact known only by its number, with no user id yet; the push's unum matches it, and
        // the test expects uid 77 to be attached to it.
        Phonebook.store(app, "Pablo", null, "12015550220");
        push(new Intent().putExtra("type", "contacts").putExtra("uid", "77").putExtra("unum", "12015550220")
                .putExtra("uname", "pablo").putExtra("num_contacts", "1").putExtra("collapse_key", "n77"));
        Wait.until(() -> shadowOf(notifications).size() > 0);
        // Clearing the cache makes the lookup read what the handler stored, not a list built
        // before the push.
        ContactsManager.getInstance(app).clearCache();
        // The display name stays the phonebook's, not the lower-case uname the push carried.
        assertEquals("Pablo", ContactsManager.getInstance(app).getContactsByUserId().get("77").getDisplayName());
    }

    @Test
    public void aSentPositionMovesTheSendersPinAndItsNotificationOpensTheMap() throws Exception {
        int planId = Plans.create("Hike").getIntExtra("id", -1);
        Phonebook.store(app, "Marta", "78", "12015550221");
        push(new Intent().putExtra("type", "way-send").putExtra("pid", String.valueOf(planId)).putExtra("uid", "78")
                .putExtra("lat", "40.4168").putExtra("lon", "-3.7038").putExtra("rid", "5").putExtra("collapse_key", "w5"));
        Wait.until(() -> shadowOf(notifications).size() > 0);

        Address2 pin = ContactsManager.getInstance(app).getContactsByUserId().get("78").location;
        // lat arrives as the text "40.4168", and the assertion finds that same string in
        // postalCode of the contact's Address2 location.
        assertEquals("40.4168", pin.postalCode);
        Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("com.zaldebex.activities.location.LocationActivity", opens.getComponent().getClassName());
        // The rid extra, sent as the text "5", reaches the map screen as the int extra request_id.
        assertEquals(5, opens.getIntExtra("request_id", -1));
    }
}
