/*
 * One method. Network failures come out as IOException, not as a response.
 */
package unnamed;

import java.io.IOException;

/** Sends a request over HTTP and returns the server's answer, whatever its status. */
public interface HttpStack {

	ApiResponse performRequest(Request2<?> request) throws IOException;
}
