/*
 * Returns null when Cache-Control has no-cache or no-store. Otherwise it builds an entry holding
 * the body, ETag, server date and headers, with a lifetime taken from max-age, or else from
 * Expires minus Date.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/** Builds the cache entry of a response from its caching headers. */
public final class CacheHeaderParser {

	public static SessionHandle parse(ApiResponse response) {
		Map<String, String> headers = response.headers;
		long now = System.currentTimeMillis();
		long serverDate = parseDate(headers.get("Date"));
		long expires = parseDate(headers.get("Expires"));
		long maxAge = 0;
		boolean hasMaxAge = false;
		String cacheControl = headers.get("Cache-Control");
		if (cacheControl != null) {
			for (String token : cacheControl.split(",")) {
				token = token.trim();
				if (token.equals("no-cache") || token.equals("no-store")) {
					return null;
				} else if (token.startsWith("max-age=")) {
					try {
						// "max-age=" is eight characters long, so "max-age=60" yields 60. An
						// unparsable number is only logged, and the lifetime then falls back to
						// Expires.
						maxAge = Long.parseLong(token.substring(8));
						hasMaxAge = true;
					} catch (NumberFormatException e) {
						AppLog.debug("CacheHeaderParser", token);
					}
				}
			}
		}
		SessionHandle entry = new SessionHandle();
		entry.data = response.body;
		entry.etag = headers.get("ETag");
		entry.serverDate = serverDate;
		entry.headers = headers;
		if (hasMaxAge) {
			entry.softTtl = now + maxAge * 1000;
		} else if (serverDate > 0 && expires >= serverDate) {
			// An Expires five minutes after Date gives now plus 300000 ms. An Expires before Date,
			// or a missing Date, leaves softTtl unset here.
			entry.softTtl = now + (expires - serverDate);
		}
		entry.ttl = entry.softTtl;
		return entry;
	}

	private static long parseDate(String date) {
		try {
			// A missing or unparsable date comes back as 0, which the lifetime check treats as
			// absent.
			return date == null ? 0 : new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(date).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}
}
