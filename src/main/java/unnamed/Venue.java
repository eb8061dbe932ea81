/*
 * Plain venue record with map coordinates as a LatLng, plus postal and phone details.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

public final class Venue {
	
	public String id;
	public String name;
	public LatLng position;
	public String address;
	public String city;
	public String postalCode;
	public String country;
	public String countryCode;
	public String phone;
	
}
