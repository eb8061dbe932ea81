/*
 * A single no-argument callback that returns nothing.
 */
package unnamed;

public interface PlanBatchListener {

	void onPlansChanged();
}
