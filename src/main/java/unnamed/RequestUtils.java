/*
 * Static helpers over ContactRef lists: in-place sorting with one shared comparator, filtering by
 * username or by display text, extracting display texts, grouping by contact, and listing distinct
 * usernames. Every method except sort builds and returns a new list or map. sort reorders the list
 * it is given and returns that same list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public final class RequestUtils {
    private static Comparator<ContactRef> comparator = new ContactNameComparator2();

    public static ArrayList<ContactRef> sort(ArrayList<ContactRef> refs) {
        Collections.sort(refs, comparator);
        return refs;
    }

    /**
     * Matching calls equals on the given id, so a null id throws a NullPointerException, and refs
     * with a null username never match.
     */
    private static ArrayList<ContactRef> filterByUserId(String id, ArrayList<ContactRef> refs) {
        ArrayList<ContactRef> filtered = new ArrayList<ContactRef>();
        for (ContactRef ref : refs) {
            if (id.equals(ref.contact.username)) {
                filtered.add(ref);
            }
        }
        return filtered;
    }

    public static ArrayList<String> namesForUser(String userId, ArrayList<ContactRef> refs) {
        ArrayList<ContactRef> userRefs = filterByUserId(userId,refs);
        ArrayList<String> names = new ArrayList<String>();
        // Names keep the input order, and duplicate display texts stay duplicated.
        for (ContactRef ref : userRefs) {
            names.add(ref.getDisplayText());
        }
        return names;
    }

    public static ArrayList<String> getNames(ArrayList<ContactRef> refs) {
        ArrayList<String> names = new ArrayList<String>();
        for (ContactRef ref : refs) {
            names.add(ref.getDisplayText());
        }
        return names;
    }

    public static ArrayList<ContactRef> filterByNames(ArrayList<String> names, ArrayList<ContactRef> sourceRefs) {
        ArrayList<ContactRef> refs = new ArrayList<ContactRef>();
        // Null or empty names, or null or empty sources, give an empty list, never null.
        boolean filterable = names != null && !names.isEmpty() && sourceRefs != null && !sourceRefs.isEmpty();
        if (filterable) {
            for (ContactRef ref : sourceRefs) {
                // contains compares display texts with equals, so every ref whose text equals a
                // listed name passes.
                if (names.contains(ref.getDisplayText())) {
                    refs.add(ref);
                }
            }
        }
        return refs;
    }

    public static HashMap<Contact, ArrayList<ContactRef>> groupByRequest(ArrayList<ContactRef> refs) {
        HashMap<Contact, ArrayList<ContactRef>> map = new HashMap<Contact, ArrayList<ContactRef>>();
        for (ContactRef cref : refs) {
            Contact pRequest = cref.contact;
            // Refs whose contacts are equal by Contact's equals and hashCode share one list in
            // input order. For example, refs A1, B1, A2 give A to [A1, A2] and B to [B1].
            if (map.containsKey(pRequest)) {
                ArrayList<ContactRef> prefs = map.get(pRequest);
                prefs.add(cref);
            } else {
                ArrayList<ContactRef> prefs = new ArrayList<ContactRef>();
                prefs.add(cref);
                map.put(pRequest, prefs);
            }
        }
        return map;
    }

    public static ArrayList<String> distinctUserIds(ArrayList<ContactRef> refs) {
        ArrayList<String> distincts = new ArrayList<String>();
        if (refs != null && !refs.isEmpty()) {
            for (ContactRef ref : refs) {
                String id = ref.contact.username;
                // contains is a linear scan, so the cost grows with the square of the list size;
                // first-seen order is kept, and a null username is also kept once.
                boolean isNew = !distincts.contains(id);
                if (isNew) {
                    distincts.add(id);
                }
            }
        }
        return distincts;
    }
}
