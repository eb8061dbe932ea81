/*
 * Matches a group when its search key contains the query text.
 */
package unnamed;

public final class GroupNameMatcher {
	public static boolean matches(String s, Group group) {
		boolean contains = group.searchKey.contains(s);
		return contains;
	}
}
