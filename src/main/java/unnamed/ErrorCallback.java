/*
 * Single-method callback that receives the RequestError describing the failure.
 */
package unnamed;

/** Told why a request failed. */
public interface ErrorCallback {

	void onError(RequestError error);
}
