/*
 * Outcome built only through success or error. isSuccess checks error alone, so success with a
 * null result still counts as a success.
 */
package unnamed;

/** A parsed response: a result or an error, with the entry to cache. */
public final class Response2<T> {

	public final T result;
	public final SessionHandle cacheEntry;
	public final RequestError error;
	/** True when a fresher response is still to come. */
	public boolean intermediate;

	private Response2(T result, SessionHandle cacheEntry, RequestError error) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = error;
	}

	public static <T> Response2<T> success(T result, SessionHandle cacheEntry) {
		return new Response2<T>(result, cacheEntry, null);
	}

	public static <T> Response2<T> error(RequestError error) {
		return new Response2<T>(null, null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
