/*
 * Runs when a poll option request fails: it adjusts the poll activity's voted-option set and the
 * option's count, then refreshes the list and hides the progress spinner.
 */
package unnamed;

import com.zaldebex.activities.PollActivity;

public final class PollOptionConfirmCallback implements ErrorCallback
  {
  final PollActivity activity;
  final boolean removing;
  final Slot option;

  public PollOptionConfirmCallback (final PollActivity activity,final boolean removing,final Slot option)
    {
    super();
    this.activity = activity;
    this.removing = removing;
    this.option   = option;
    }

  @Override public final void onError (final RequestError error)
    {
    // When removing is true, the option id leaves the voted set and the count drops by one;
    // otherwise the id is added and the count rises by one.
    if (this.removing)
      {
      PollActivity.getVotedOptions(this.activity).remove(this.option.id);
      this.option.decrementCount();
      }
    else
      {
      PollActivity.getVotedOptions(this.activity).add(this.option.id);
      this.option.incrementCount();
      }
    PollActivity.getAdapter (this.activity).notifyDataSetChanged ();
    this.activity.setSupportProgressBarIndeterminateVisibility (false);
    }

  } // End of final class PollOptionConfirmCallback
