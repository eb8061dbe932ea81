/*
 * Dialog item handler that maps the clicked position to the key at that index of the options
 * SparseArray, in ascending key order, and sends that key as the RSVP answer.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.SparseArray;

import com.zaldebex.activities.detail.DetailActivity;

public final class OptionSelectListener implements android.content.DialogInterface.OnClickListener {

	final DetailActivity activity;
	final SparseArray options;

	public OptionSelectListener(DetailActivity detailActivity, SparseArray paramSparseArray)
    {
		activity = detailActivity;
    	options = paramSparseArray;
	}

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        int j = options.keyAt(i);
        DetailActivity.sendRsvpRequest(activity, j);
    }
}
