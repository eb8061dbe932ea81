/*
 * Plain mutable record of an attendee's id, name and email address.
 */
package unnamed;

public final class Attendee {
	
	public String id;
	public String name;
	public String email;
	
}
