/*
 * Stores a map of polls, keyed by poll id, in the shared cache and the database off the main
 * thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.zaldebex.fragments.PollsFragment;

import java.util.LinkedHashMap;

public final class PollsStoreTask extends AsyncTask<LinkedHashMap<String, Day>, Object, Object> {

    final PollsFragment fragment;
    private Context context;

    PollsStoreTask(PollsFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final Object doInBackground(LinkedHashMap<String, Day>[] params) {
        if (params != null) {
            // Only the first map passed to execute is used.
            LinkedHashMap<String, Day> map = params[0];
            // The cache entries are replaced with this map, not merged with it.
            PollCache.getInstance().entries = map;
            AppDatabaseHelper.getInstance(this.context).getPollVotes().savePolls(map);
        }

        return null;
    }
}
