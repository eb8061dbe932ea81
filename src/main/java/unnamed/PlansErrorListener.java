/*
 * Stops the unfiltered fragment's refresh spinner when its date search fails.
 */
package unnamed;

final class PlansErrorListener implements ErrorCallback {
	
	final PublicPlansFragment pub;
	
	PlansErrorListener(PublicPlansFragment p) {
		pub = p;
	}

	@Override
	public final void onError(RequestError error) {
		pub.hideRefreshing();
	}

}
