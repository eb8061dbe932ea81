/*
 * Callback for a comment or picture item received for the open plan.
 */
package unnamed;

public interface CommentListener {

	public abstract void onCommentReceived(PlanSummary planview);

}
