/*
 * Holds one HTTP response: status code, raw body, headers and a not-modified flag.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * API HTTP response.
 *
 */
public final class ApiResponse
{
    /** HTTP status code. */
    public final int statusCode;

    /** Raw data in response body. */
    public final byte[] body;

    /** Response headers. */
    public final Map<String, String> headers;

    /**
     * Set by the caller; the two-argument constructor always passes status 200 and false here.
     */
    public final boolean notModified;

    public ApiResponse(int statusCode, byte[] body, Map<String, String> headers,
            boolean notModified) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
        this.notModified = notModified;
    }

    public ApiResponse(byte[] body, Map<String, String> headers) {
        this(HttpURLConnection.HTTP_OK, body, headers, false);
    }
}
