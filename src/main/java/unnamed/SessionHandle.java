/*
 * Mutable cache record filled field by field.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

/** A cached response: its body and headers, and when it expires (absolute milliseconds). */
public final class SessionHandle {

	public byte[] data;
	public String etag;
	public long serverDate;
	public long ttl;
	public long softTtl;
	/**
	 * Starts as an empty map, so readers need no null check.
	 */
	public Map<String, String> headers = Collections.emptyMap();
}
