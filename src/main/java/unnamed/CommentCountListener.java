/*
 * A callback that receives a comment count as an int.
 */
package unnamed;

public interface CommentCountListener {

	void onCountChanged(int count);
}
