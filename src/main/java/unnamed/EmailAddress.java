/*
 * Email address value whose setter lower-cases and trims the text, so equality compares normalized
 * addresses.
 */
package unnamed;

import android.text.TextUtils;

public final class EmailAddress {
	
	public int flags;
	public int sourceId;
	public String type;
	public String label;
	
	public EmailAddress() {
		
	}
	
	public EmailAddress(String address) {
		setAddress(address);
	}
	
	@Override
	public String toString() {
		return address;
	}
	
	private String address;

	public void setAddress(String address) {
		// Null or empty input stores null, which makes toString null and causes Contact.addEmail
		// to skip the object.
		this.address = !TextUtils.isEmpty(address) ? address.toLowerCase().trim() : null;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof EmailAddress) {
			EmailAddress e1 = (EmailAddress) o;
			// If either address is null, the instances are equal only when they are the same
			// object.
			if (this.address != null && e1 != null && e1.address != null) {
				return this.address.equals(e1.address);
			}
		}
		return super.equals(o);
	}
	
}
