/*
 * Timing helpers for the tests. until polls a condition, running the main looper's queued work and
 * sleeping 20 ms between checks, and fails after 15 seconds. settle does the same for a fixed time
 * with no condition. startedService walks Robolectric's record of started services, and server
 * starts the server the tests talk to.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.content.Intent;

import standin.StandInServer;

/** Runs the main looper while the app's requests and tasks work, until a condition holds. */
public final class Wait {

    public static void server() throws Exception {
        StandInServer.start();
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Idling runs what is queued on the main looper, so callbacks posted there from other
            // threads are delivered between checks.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more idle after success, so work queued by the step that made the condition true
        // also runs.
        ShadowLooper.idleMainLooper();
    }

    /** The next service of this class that the app started, skipping the others it started. */
    public static Intent startedService(Application app, Class<?> service) {
        Intent started = shadowOf(app).getNextStartedService();
        // If no started service matches, getNextStartedService ends up giving null and the loop
        // throws a NullPointerException.
        while (!started.getComponent().getClassName().equals(service.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }

    /** Lets the app's pending work run for a while. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
