/*
 * Predicate that matches requests whose tag equals the stored one.
 */
package unnamed;

/** Picks the requests that carry a tag. */
public final class TagFilter implements RequestFilter {

	private final Object tag;

	public TagFilter(RequestQueue queue, Object tag) {
		this.tag = tag;
	}

	@Override
	public boolean apply(Request2<?> request) {
		// A null stored tag matches nothing, and equality uses the stored tag's equals.
		return tag != null && tag.equals(request.tag);
	}
}
