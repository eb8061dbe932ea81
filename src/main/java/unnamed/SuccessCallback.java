/*
 * A single callback that receives the parsed result.
 */
package unnamed;

/** Told the parsed result of a request. */
public interface SuccessCallback<T> {

	void onSuccess(T result);
}
