/*
 * Stores the plans from a successful date search on the fragment, rebuilds the list adapter and
 * stops the refresh spinner.
 */
package unnamed;

final class PlansResultListener implements SuccessCallback {

	final PublicPlansFragment pub;
	
	PlansResultListener(PublicPlansFragment p) {
		pub = p;
	}

	@Override
	public final void onSuccess(Object result) {
		PlansSearchResult res = (PlansSearchResult) result;
		pub.plansByCategory = res.plans;

		pub.updateAdapter();

		pub.hideRefreshing();
	}
}
