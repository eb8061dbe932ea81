/*
 * Called by PlanManager.clearCaches right after its derived plan caches are dropped.
 */
package unnamed;

public interface PlanChangeListener {
    void onChanged();
}
