/*
 * Clears the app's singletons by reflection. reset nulls every static field of the given classes
 * that is neither final nor primitive, so whatever those fields held is dropped before the next
 * test. resetAll first cancels the requests still tracked by the current RequestManager, then
 * resets the app's singleton classes.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Robolectric keeps static fields between tests: each test starts with fresh app-wide singletons. */
public final class Singletons {

    public static void reset(Class<?>... classes) throws Exception {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                // Final fields can't be set this way and primitives can't take null, so both are
                // left alone; a static int counter, for example, keeps its value across tests.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Every app-wide singleton of the app. */
    public static void resetAll() throws Exception {
        // Must come first, because the reset below nulls RequestManager's instance field, and the
        // old queue could then no longer be found.
        cancelPendingRequests();
        reset(AppDatabaseHelper.class, PlanManager.class, ContactsManager.class, RequestManager.class, PrefixesManager.class,
                CountdownServiceManager.class, UpdateServiceManager.class, MixpanelManager.class, Analytics.class,
                PollCache.class, UserEventCounter.class, AppContextHolder.class, ProfileImageBinder.class, PlanRenderer.class,
                ContactItemsProvider.class, ApiClient.class);
    }

    /** The last test's answers still on their way are dropped, so none reaches this test's screens. */
    private static void cancelPendingRequests() throws Exception {
        Field instance = RequestManager.class.getDeclaredField("instance");
        Field queue = RequestManager.class.getDeclaredField("queue");
        instance.setAccessible(true);
        queue.setAccessible(true);
        Object manager = instance.get(null);
        // With no manager yet, or one without a queue, there is nothing to cancel.
        RequestQueue requests = manager == null ? null : (RequestQueue) queue.get(manager);
        if (requests != null) {
            // Iterates while holding the set's own lock, so it does not clash with code that
            // changes the set under that lock.
            synchronized (requests.currentRequests) {
                for (Request2<?> request : requests.currentRequests) {
                    request.canceled = true;
                }
            }
        }
    }
}
