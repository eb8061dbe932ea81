/*
 * Process-wide holder for a map of entries keyed by string, obtained through the lazily created
 * getInstance.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class PollCache {	
    private static PollCache instance;
    
    private PollCache() {
    }

    public static synchronized PollCache getInstance() {
       if (instance == null) {
          instance = new PollCache();
       }
       
       return instance;
    }
    

    /**
     * Entries start out null and must be assigned before use; the map itself is not synchronized.
     */
    public LinkedHashMap<String, Day> entries;

}
