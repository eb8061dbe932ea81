/*
 * Applies a successful vote or unvote to the option in memory and in the local poll_votes table,
 * logs a tracking event, then refreshes the poll list and hides the progress spinner.
 */
package unnamed;

import android.content.Context;

import com.zaldebex.activities.PollActivity;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public final class PollVoteCallback implements SuccessCallback
  {
  final PollActivity activity;
  final boolean voting;
  final Slot option;

  public PollVoteCallback (PollActivity activity,final boolean voting,final Slot option)
    {
    super();
    this.activity = activity;
    this.voting   = voting;
    this.option   = option;
    }

  @Override public final void onSuccess (final Object result)
    {
    final Attendee item = (Attendee) result;
    if (this.voting)
      {
      // The option's attendee list may still be null, so one is created before the first vote is
      // added.
      if (this.option.attendees == null)
        {
        this.option.attendees = new LinkedList <Attendee> ();
        }
      this.option.attendees.add (item);
      AppDatabaseHelper.getInstance (activity.context).getPollVotes ().insertPollVote (item);
      }
    else
      {
      this.option.removeAttendee (item);
      // The removed vote's row is found by its id in the _id column.
      AppDatabaseHelper.getInstance (activity.context).getPollVotes ().dbHelper.getWritableDatabase ()
        .delete ("poll_votes","_id==?",new String [] {String.valueOf (item.id)});
      }
    // Track the vote
    final Context context = activity.context;
    final String optionId = this.option.id;
    final boolean vote = this.voting;
    try
      {
      final JSONObject properties = new JSONObject ();
      properties.put ("optionId",optionId);
      // The vote flag is sent as the string 1 for voting and 0 for unvoting.
      properties.put ("vote",vote ? "1" : "0");
      MixpanelManager.getInstance (context).trackEvent ("Vote option",properties);
      }
    catch (final JSONException e)
      {
      // A JSON failure is only logged, so the refresh below still runs.
      AppLog.error ("PollsTracker",e.getMessage ());
      }
    PollActivity.getAdapter (activity).notifyDataSetChanged ();
    activity.setSupportProgressBarIndeterminateVisibility (false);
    }

  } // End of class PollVoteCallback
