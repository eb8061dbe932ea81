/*
 * A size-bounded LRU map of SessionHandle entries keyed by string, charged by the byte length of
 * each entry's data. putSession adds and evicts, getSession reads and refreshes recency, and
 * clearSessions empties the map. All three are synchronized, so the byte count and the map stay in
 * step.
 */
package unnamed;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** The response cache, held in memory up to a size; the oldest entries go first. */
public final class DiskCache implements SessionStore {

	private final int maxBytes;
	private int bytes;
	/**
	 * Access order (the third argument is true) makes iteration start at the least recently used
	 * entry, which eviction relies on.
	 */
	private final LinkedHashMap<String, SessionHandle> entries = new LinkedHashMap<String, SessionHandle>(16, 0.75f, true);

	public DiskCache(File directory, int maxBytes) {
		this.maxBytes = maxBytes;
	}

	@Override
	public synchronized void putSession(String key, SessionHandle entry) {
		SessionHandle old = entries.put(key, entry);
		// Replacing a key charges only the size difference: an old entry of 100 bytes and a new
		// one of 150 raise the count by 50.
		bytes += entry.data.length - (old == null ? 0 : old.data.length);
		// Evicts from the eldest entry until the total is within the limit. A single entry bigger
		// than maxBytes empties the map, that entry included.
		while (bytes > maxBytes && !entries.isEmpty()) {
			Map.Entry<String, SessionHandle> eldest = entries.entrySet().iterator().next();
			bytes -= eldest.getValue().data.length;
			entries.remove(eldest.getKey());
		}
	}

	@Override
	public synchronized SessionHandle getSession(String key) {
		return entries.get(key);
	}

	@Override
	public synchronized void clearSessions() {
		entries.clear();
		bytes = 0;
	}
}
