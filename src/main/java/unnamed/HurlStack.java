/*
 * HttpStack over HttpURLConnection. It opens the URL, applies the retry policy's current timeout
 * to both connecting and reading, copies the headers and writes any POST body. It then reads the
 * status, headers and body into an ApiResponse, and always disconnects. readAll is shared with
 * HttpClientStack.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The HTTP stack over HttpURLConnection. */
public final class HurlStack implements HttpStack {

	@Override
	public ApiResponse performRequest(Request2<?> request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
		// The same timeout, in milliseconds, bounds both the connect and each read.
		int timeout = request.retryPolicy.getCurrentTimeout();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setUseCaches(false);
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		try {
			// Requests other than POST keep the connection's default method, GET.
			if (request.method == Request2.Method.POST) {
				connection.setRequestMethod("POST");
				byte[] body = request.getBody();
				if (body != null) {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", request.getBodyContentType());
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
				}
			}
			int status = connection.getResponseCode();
			Map<String, String> headers = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				// The status line appears under a null key and is skipped. For a repeated header,
				// only the first value is kept.
				if (header.getKey() != null) {
					headers.put(header.getKey(), header.getValue().get(0));
				}
			}
			// Statuses of 400 and above read the error stream, which can be null. In that case
			// readAll yields an empty body.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			return new ApiResponse(status, readAll(in), headers, status == HttpURLConnection.HTTP_NOT_MODIFIED);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Reads in 4096-byte chunks until the end of the stream, then closes the stream. A null stream
	 * gives zero bytes.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
		}
		return bytes.toByteArray();
	}
}
