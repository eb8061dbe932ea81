/*
 * The loop ends only by returning a response or throwing. Timeouts and 401 or 403 answers go to
 * the request's retry policy, and if the policy does not throw, the request is sent again.
 */
package unnamed;

import java.io.IOException;
import java.net.SocketTimeoutException;

/** Runs a request over the HTTP stack, trying again as its retry policy allows. */
public final class BasicNetwork implements RequestExecutor {

	private final HttpStack stack;

	public BasicNetwork(HttpStack stack) {
		this.stack = stack;
	}

	@Override
	public ApiResponse execute(Request2<?> request) throws RequestError {
		while (true) {
			ApiResponse response = null;
			try {
				response = stack.performRequest(request);
			} catch (SocketTimeoutException e) {
				request.retryPolicy.retry(new ResponseError());
				continue;
			} catch (IOException e) {
				throw new AppException(e);
			}
			if (response.notModified && request.cacheEntry != null) {
				// A not-modified answer is rebuilt from the request's cache entry with status 304
				// and the cached body and headers.
				return new ApiResponse(304, request.cacheEntry.data, request.cacheEntry.headers, true);
			}
			if (response.statusCode >= 200 && response.statusCode <= 299) {
				return response;
			}
			if (response.statusCode == 401 || response.statusCode == 403) {
				request.retryPolicy.retry(new CredentialsRequiredException(response));
				continue;
			}
			// Any other status, such as 404 or 500, becomes a RequestError carrying the response.
			throw new RequestError(response);
		}
	}
}
