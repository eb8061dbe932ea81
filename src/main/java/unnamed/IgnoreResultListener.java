/*
 * Error callback bound to a DetailActivity that takes no action on a request error and never reads
 * the activity.
 */
package unnamed;

import com.zaldebex.activities.detail.DetailActivity;

public final class IgnoreResultListener implements ErrorCallback {

	final DetailActivity activity;
	
	public IgnoreResultListener(DetailActivity detailActivity) {
		activity = detailActivity;
	}

  @Override
  public final void onError(RequestError requesterror)
    {
    }

}
