/*
 * A notice with no arguments; it carries no comments, only the fact of a change.
 */
package unnamed;

/** Told that the comments changed, so the screen shows them. */
public interface CommentsListener {

	void notifyChanged();
}
