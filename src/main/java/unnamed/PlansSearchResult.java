/*
 * Carries one search's plans in parsed order, the location the server sent (which may be null) and
 * the server's user_location flag.
 */
package unnamed;

import android.location.Location;

import java.util.LinkedHashMap;

public final class PlansSearchResult {

  // Members

  public LinkedHashMap<Integer, Plan> plans;
  public Location location;
  public boolean userLocation;

  // Constructors

  public PlansSearchResult(
      LinkedHashMap<Integer, Plan> results,
      Location location,
      boolean userLocation) {

    this.plans = results;
    this.location = location;
    this.userLocation = userLocation;
  }
}
