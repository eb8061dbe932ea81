/*
 * Reports whether the search string occurs in a contact's sort name or in the string form of any
 * of its email addresses; the sort name is checked first and must be non-null.
 */
package unnamed;

public final class ContactNameMatcher {
    public static boolean matches(String s, Contact contact) {
        if (contact.getSortName().contains(s))
            return true;

        if ((contact.emails != null) && (contact.emails.emails.isEmpty() ^ true)) {
            int i = 0;


            while (i < contact.emails.emails.size())
                if (contact.emails.getEmail(i).toString().contains(s))
                    return true;
                else
                    i++;
        }

        return false;
    }
}
