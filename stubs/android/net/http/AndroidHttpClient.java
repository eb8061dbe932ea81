/*
 * Stand-in for android.net.http.AndroidHttpClient, which android-all 35 no longer has: it hands on
 * to Apache httpclient 4.5. Only the members that the app calls.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public final class AndroidHttpClient {

	private final CloseableHttpClient client;

	private AndroidHttpClient(String userAgent) {
		// Built on Apache's defaults, this client follows redirects and sets no timeouts of its
		// own, unlike the platform's AndroidHttpClient, which hands redirects back to the caller
		// and times out after a minute.
		client = HttpClients.custom().setUserAgent(userAgent).useSystemProperties().build();
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}
}
