/*
 * Exception for a failed request; networkResponse is set only by the ApiResponse constructor and
 * is null after the other two.
 */
package unnamed;

/** A request's failure, with the network response when there was one. */
public class RequestError extends Exception {

	public final ApiResponse networkResponse;

	public RequestError() {
		networkResponse = null;
	}

	public RequestError(ApiResponse response) {
		networkResponse = response;
	}

	public RequestError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}
}
