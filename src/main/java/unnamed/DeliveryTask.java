/*
 * A Runnable made for a single response. A canceled request is only finished. Otherwise the
 * request gets either the result or the error, is finished unless the response is intermediate,
 * and the extra runnable runs last.
 */
package unnamed;

/** Delivers one response on the main thread, then finishes the request and runs what follows. */
final class DeliveryTask implements Runnable {

	private final Request2 request;
	private final Response2 response;
	private final Runnable runnable;

	DeliveryTask(HandlerResponseDelivery delivery, Request2 request, Response2 response, Runnable runnable) {
		this.request = request;
		this.response = response;
		this.runnable = runnable;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// A canceled request gets neither result nor error, and the trailing runnable is skipped
		// as well.
		if (request.canceled) {
			request.finish();
			return;
		}
		if (response.isSuccess()) {
			request.deliverResponse(response.result);
		} else {
			request.deliverError(response.error);
		}
		// An intermediate response leaves the request open, so a later final response can still be
		// delivered to it.
		if (!response.intermediate) {
			request.finish();
		}
		if (runnable != null) {
			runnable.run();
		}
	}
}
