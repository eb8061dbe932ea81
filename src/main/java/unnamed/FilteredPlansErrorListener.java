/*
 * When a filtered search fails, only the refresh spinner is stopped and the shown list stays
 * unchanged.
 */
package unnamed;

final class FilteredPlansErrorListener implements ErrorCallback {

	final PublicPlansSlidingFragment pub;

	FilteredPlansErrorListener(PublicPlansSlidingFragment p) {
		pub = p;
	}

	@Override
	public final void onError(RequestError error) {
		pub.hideRefreshing();
	}
}
