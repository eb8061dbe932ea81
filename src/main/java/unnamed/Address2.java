/*
 * Plain mutable holder for a postal address and a Calendar timestamp.
 */
package unnamed;

import java.util.Calendar;

public final class Address2 {
	
	public String street;
	public String city;
	public String region;
	public String country;
	public String postalCode;
	public Calendar timestamp;
	
}
