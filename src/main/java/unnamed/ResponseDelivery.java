/*
 * Implemented by HandlerResponseDelivery in RequestQueue; one postResponse overload also takes a
 * Runnable.
 */
package unnamed;

/** Hands responses and errors to the requests' callbacks. */
public interface ResponseDelivery {

	void postResponse(Request2<?> request, Response2<?> response);

	void postResponse(Request2<?> request, Response2<?> response, Runnable runnable);

	void postError(Request2<?> request, RequestError error);
}
