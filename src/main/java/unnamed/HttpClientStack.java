/*
 * HttpStack over AndroidHttpClient. It builds either a POST carrying the request body or a GET,
 * copies the request's headers, and executes it. Status, headers, body and a not-modified flag are
 * then packed into an ApiResponse.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

import android.net.http.AndroidHttpClient;

/** The HTTP stack over Apache's client, for systems older than API 9. */
public final class HttpClientStack implements HttpStack {

	private final AndroidHttpClient client;

	public HttpClientStack(AndroidHttpClient client) {
		this.client = client;
	}

	@Override
	public ApiResponse performRequest(Request2<?> request) throws IOException {
		HttpUriRequest httpRequest;
		// Any method other than POST is sent as a GET.
		if (request.method == Request2.Method.POST) {
			HttpPost post = new HttpPost(request.url);
			byte[] body = request.getBody();
			if (body != null) {
				post.setEntity(new ByteArrayEntity(body));
				// Content-Type is set only when there is a body to describe.
				post.setHeader("Content-Type", request.getBodyContentType());
			}
			httpRequest = post;
		} else {
			httpRequest = new HttpGet(request.url);
		}
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			httpRequest.setHeader(header.getKey(), header.getValue());
		}
		HttpResponse response = client.execute(httpRequest);
		Map<String, String> headers = new HashMap<String, String>();
		// When a header name repeats in the response, only the last value is kept, because put
		// overwrites.
		for (Header header : response.getAllHeaders()) {
			headers.put(header.getName(), header.getValue());
		}
		int status = response.getStatusLine().getStatusCode();
		// A missing entity becomes an empty body. readAll closes the content stream once it is
		// read.
		byte[] body = response.getEntity() == null ? new byte[0] : HurlStack.readAll(response.getEntity().getContent());
		// The last flag is true only for status 304.
		return new ApiResponse(status, body, headers, status == 304);
	}
}
