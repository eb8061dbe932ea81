/*
 * Counts user events by key in the "user_events" shared preferences, with an in-memory map that
 * caches every count once read or incremented.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public final class UserEventCounter {
    private SharedPreferences preferences;
    private HashMap<String, Integer> counts;
    /**
     * A single process-wide instance, built from the context of the first getInstance call.
     */
    private static UserEventCounter instance;

    private UserEventCounter(final Context context) {
        this.preferences = context.getSharedPreferences("user_events", Context.MODE_PRIVATE);
        this.counts = new HashMap<String, Integer>();
    }

    public static UserEventCounter getInstance(final Context context) {
        if (instance == null) {
            instance = new UserEventCounter(context);
        }
        return instance;
    }

    /**
     * The count is read from preferences, not the cache, then written to both. For an unseen key
     * this gives 0 + 1 = 1 in each.
     */
    public final void increment(final String key) {
        int count = preferences.getInt(key, 0);
        this.counts.put(key, count + 1);
        // commit writes synchronously on the calling thread.
        this.preferences.edit().putInt(key, count + 1).commit();
    }

    public final int getCount(final String key) {
        int count;
        // The first read of a key copies its stored value (0 if absent) into the map; later reads
        // come from the map.
        if (counts.containsKey(key)) {
            count = counts.get(key);
        } else {
            count = preferences.getInt(key, 0);
            this.counts.put(key, count);
        }

        return count;
    }
}
