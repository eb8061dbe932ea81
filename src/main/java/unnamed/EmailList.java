/*
 * Ordered list of email addresses in which repeats, as judged by EmailAddress.equals, are added
 * once.
 */
package unnamed;

import java.util.ArrayList;

public final class EmailList {
	
	public ArrayList<EmailAddress> emails = new ArrayList<EmailAddress>();
	
	public EmailAddress getEmail(int position) {
		// Negative positions pass this check, and ArrayList.get then throws for them.
		if (position > emails.size() - 1) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return emails.get(position);
	}

	public void addEmail(EmailAddress email) {
		if (email != null && !emails.contains(email)) {
			emails.add(email);
		}
	}
	
}
