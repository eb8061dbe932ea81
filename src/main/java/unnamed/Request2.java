/*
 * Base of every queued request, typed by the result it parses. RequestQueue.add gives it its queue
 * and a sequence number. Subclasses supply params, headers, priority, parseNetworkResponse and
 * deliverResponse, and errors go to the ErrorCallback passed in. finish clears running and takes
 * the request out of the queue's current set, and compareTo orders it inside the queue's priority
 * queues.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/** One request to a server: what it sends, and how its answer is parsed and delivered. */
public abstract class Request2<T> implements Comparable<Request2<T>> {

	public static final class Method {
		public static final int GET = 0;
		public static final int POST = 1;
	}

	public final int method;
	public final String url;
	/**
	 * cacheKey is the url itself, so two requests to the same url share one cache entry.
	 */
	public final String cacheKey;
	private final ErrorCallback errorListener;
	public Object tag;
	public boolean canceled;
	public boolean shouldCache = true;
	public SessionHandle cacheEntry;
	public RetryPolicy retryPolicy = new DefaultRetryPolicy();
	public int trafficStatsTag;
	public boolean responseDelivered;
	/** True until the request is finished. */
	public boolean running = true;
	/**
	 * Both fields are set by RequestQueue.add; sequence breaks ties in compareTo.
	 */
	RequestQueue queue;
	int sequence;

	public Request2(int method, String url, ErrorCallback errorListener) {
		this.method = method;
		this.url = url;
		this.cacheKey = url;
		this.errorListener = errorListener;
		// Derived from the url's hash, and 0 when url is null, so construction does not throw on a
		// null url.
		this.trafficStatsTag = url == null ? 0 : url.hashCode();
	}

	protected Map<String, String> getParams() {
		return null;
	}

	public Map<String, String> getHeaders() {
		return Collections.emptyMap();
	}

	public Priority getPriority() {
		return Priority.NORMAL;
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** The params form-encoded in UTF-8; a param without a value is left out. */
	public byte[] getBody() {
		Map<String, String> params = getParams();
		// Returns null rather than an empty array when there is nothing to send.
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					// Pairs come in the map's iteration order, and "&" goes before every pair
					// except the first one written; for example {a="x y", b=null, c="é"} gives
					// a=x+y&c=%C3%A9.
					body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
			return body.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every JVM supports UTF-8, so this only turns the checked exception into an unchecked
			// one.
			throw new IllegalStateException(e);
		}
	}

	protected abstract Response2<T> parseNetworkResponse(ApiResponse response);

	final Response2<T> parseResponse(ApiResponse response) {
		return parseNetworkResponse(response);
	}

	protected abstract void deliverResponse(T result);

	public void deliverError(RequestError error) {
		if (errorListener != null) {
			errorListener.onError(error);
		}
	}

	static RequestError parseError(RequestError error) {
		return error;
	}

	/** Marks a step of the request's way, in the debug log. */
	void markStage() {
		AppLog.debug("Request", url + (canceled ? " (canceled)" : ""));
	}

	void finish() {
		// running drops first and then the queue forgets the request; a request that was never
		// added has no queue and only flips the flag.
		running = false;
		if (queue != null) {
			queue.finish(this);
		}
	}

	/** Higher priority first, then the order in which they were added. */
	@Override
	public int compareTo(Request2<T> other) {
		// A larger Priority ordinal sorts first, so ordinals 2 against 1 give -1 for this request.
		// On a tie the lower sequence, added earlier, wins: 5 against 8 gives -3.
		int byPriority = other.getPriority().ordinal() - getPriority().ordinal();
		return byPriority != 0 ? byPriority : sequence - other.sequence;
	}
}
