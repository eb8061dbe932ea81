/*
 * Appends one "email" ContactRef per address to the given list, in stored order, with the address
 * string as suffix; a contact without an email container adds nothing.
 */
package unnamed;

import java.util.ArrayList;

public final class EmailItemAdder {
	static void addEmailItems(Contact contact, ArrayList<ContactRef> list) {
		
		if(contact.emails != null) {
		
			int i = 0;

			while(i < contact.emails.emails.size()) {
				EmailAddress emailaddress = contact.emails.getEmail(i);
				ContactRef contactref = new ContactRef();
				
				contactref.contact = contact;
				String s = "email";
				
				contactref.prefix = s;
				contactref.suffix = emailaddress.toString();
				list.add(contactref);
				
				i++;
			}
		}
	}
}
