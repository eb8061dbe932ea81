/*
 * Public, mutable string fields, latitude and longitude included as text, with no parsing or
 * checks.
 */
package unnamed;

/** A Foursquare venue near a plan, shown as a pin on its map. */
public final class EventPin {

	public String name;
	public String address;
	public String city;
	public String country;
	public String latitude;
	public String longitude;
	public String category;
	public String iconUrl;

	public EventPin(FourSquareVenuesRequest request) {
	}
}
