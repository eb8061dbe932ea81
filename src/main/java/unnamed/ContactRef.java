/*
 * Pairs a Contact with two text pieces; the display text is username, prefix, then suffix, or
 * empty when there is no contact.
 */
package unnamed;

public final class ContactRef {
	
	public Contact contact;
	
	public String prefix;
	public String suffix;
	
	public String getDisplayText() {
		return contact != null ? contact.username + prefix + suffix : "";
	}
	
}
