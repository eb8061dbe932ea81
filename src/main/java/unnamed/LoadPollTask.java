/*
 * Loads a poll from the local database on a background thread and hands it to the poll activity:
 * doInBackground fetches the poll and its options with their votes, and onPostExecute stores the
 * poll and reloads the options.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.zaldebex.activities.PollActivity;

import java.util.LinkedList;

/** Task to load the poll data */
public final class LoadPollTask extends AsyncTask
  {
  final PollActivity activity;
  private Context    context;
  private String     pollId;

  public LoadPollTask (final PollActivity activity,final Context context,final String pollId)
    {
    super ();
    this.activity = activity;
    this.context  = context;
    this.pollId   = pollId;
    }

  @Override protected final Object doInBackground (final Object[] args)
    {
    final PollsAdapter adapter = AppDatabaseHelper.getInstance (this.context).getPollVotes ();
    final Day poll = adapter.getPoll (this.pollId);
    if (poll != null)
      {
      final LinkedList<Slot> options = adapter.getPollOptions (this.pollId);
      for (final Slot option : options)
        {
        // Each option's attendee list is replaced by the votes stored under that option's id.
        option.attendees = adapter.getPollVotes (option.id);
        }
      poll.setSlots (options);
      }
    else
      {
      this.activity.finish ();
      }
    return poll;
    }

  @Override protected final void onPostExecute (final Object result)
    {
    final Day poll = (Day) result;
    // A poll already on the activity is kept rather than overwritten, including by a null result
    // for a missing id.
    if (PollActivity.getPoll (this.activity) == null)
      {
      PollActivity.setPoll (this.activity,poll);
      }
    PollActivity.reloadOptions (this.activity);
    }

  } // End of final class LoadPollTask
