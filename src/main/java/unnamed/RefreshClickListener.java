/*
 * View click handler that opens the plan menu of the DetailActivity given at construction,
 * whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.zaldebex.activities.detail.DetailActivity;

public final class RefreshClickListener implements android.view.View.OnClickListener {

	final DetailActivity activity;
	
	public RefreshClickListener(DetailActivity detailActivity) {
		activity = detailActivity;
	}

	@Override
	public final void onClick(View view)
    {
        DetailActivity.showPlanMenu(activity);
    }
}
