/*
 * View click handler that finishes the DetailActivity given at construction, closing that screen
 * whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.zaldebex.activities.detail.DetailActivity;

public final class CloseClickListener implements android.view.View.OnClickListener {

	final DetailActivity activity;
	
	public CloseClickListener(DetailActivity detailActivity) {
		activity = detailActivity;
	}

	@Override
	public final void onClick(View view)
    {
        activity.finish();
    }

}
