/*
 * Keeps one shared in-memory view of the stored plans, with lazily built caches. Active plans come
 * straight from the database, upcoming plans are filtered from them and sorted by start, and
 * allPlans holds the public plans sorted by start. Writes go to the database and then drop caches.
 * clearCaches nulls the derived maps and notifies change listeners, while invalidateAllPlans nulls
 * allPlans and notifies batch listeners. Each map is rebuilt on its next read.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class PlanManager {

    private AppDatabaseHelper dbManager;

    private static PlanManager instance;

    /**
     * Public plans sorted by start; null until getAllPlans loads it, and null again after
     * invalidateAllPlans.
     */
    public LinkedHashMap<Integer, Plan> allPlans;
    private LinkedHashMap<Integer, Plan> activePlansCache;
    private LinkedHashMap<Integer, Plan> upcomingPlansCache;

    public LinkedHashMap<Integer, Plan> sortedPlans;
    /** The past plans, newest first; built by OldPlansLoadTask. */
    public LinkedHashMap<Integer, Plan> pastPlans;

    private PlanManager(Context context) {
        this.dbManager = AppDatabaseHelper.getInstance(context);
        this.changeListeners = new ArrayList<PlanChangeListener>();
        this.batchListeners = new ArrayList<PlanBatchListener>();
    }

    private ArrayList<PlanChangeListener> changeListeners;
    public ArrayList<PlanBatchListener> batchListeners;

    /**
     * Only the first call's context is used; later calls return the same instance and its caches.
     */
    public static PlanManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlanManager(context);
        }
        return instance;
    }

    /**
     * Copies the values into a list, sorts it with PlanDateComparator and reinserts the plans into
     * a LinkedHashMap keyed by id, whose insertion order then carries the sort.
     */
    public static LinkedHashMap<Integer, Plan> sortPlans(HashMap<Integer, Plan> plans, boolean ascending) {
        LinkedHashMap<Integer, Plan> result = new LinkedHashMap<Integer, Plan>();

        ArrayList<Plan> sortedPlans = new ArrayList<Plan>(plans.values());
        Collections.sort(sortedPlans, new PlanDateComparator(ascending));
        for (Plan plan : sortedPlans) {
            result.put(plan.id, plan);
        }

        return result;
    }

    /**
     * Null listeners are ignored; a listener added twice is notified twice.
     */
    public final void addChangeListener(PlanChangeListener listener) {
        boolean success = listener != null;
        if (success) {
            changeListeners.add(listener);
        }
    }

    public final void removeChangeListener(PlanChangeListener listener) {
        boolean success = listener != null;
        if (success) {
            changeListeners.remove(listener);
        }
    }

    /**
     * The dropped maps are rebuilt lazily by their getters, so listeners that read plans in
     * onChanged trigger fresh loads.
     */
    public final void clearCaches() {
        activePlansCache = null;
        upcomingPlansCache = null;
        sortedPlans = null;
        pastPlans = null;

        for (PlanChangeListener listener : changeListeners) {
            boolean success = listener != null;
            if (success) {
                listener.onChanged();
            }
        }
    }

    public final void invalidateAllPlans() {
        allPlans = null;
        for (PlanBatchListener listener : batchListeners) {
            boolean success = listener != null;
            if (success) {
                listener.onPlansChanged();
            }
        }
    }

    public final HashMap<Integer, Plan> getActivePlans() {
        // An empty cache is treated like a missing one, so with no active plans every call queries
        // the database again.
        boolean load = activePlansCache == null || activePlansCache.isEmpty();
        if (load) {
            activePlansCache = dbManager.getPlans().getAllPlans();
        }
        return activePlansCache;
    }

    public final void deletePlan(Plan plan) {
        boolean success = plan != null;
        if (success) {
            dbManager.getPlans().deletePlan(plan.id);

            if (activePlansCache != null) {
                activePlansCache.remove(plan.id);
            }
            if (upcomingPlansCache != null) {
                upcomingPlansCache.remove(plan.id);
            }
            if (sortedPlans != null) {
                sortedPlans.remove(plan.id);
            }
            // Public plans also live in allPlans, so that map is dropped too before the other
            // caches are cleared.
            boolean isPublic = plan.visibility.equals("public");
            if (isPublic) {
                invalidateAllPlans();
            }
            clearCaches();
        }
    }

    public final HashMap<Integer, Plan> getUpcomingPlans() {
        boolean load = upcomingPlansCache == null;
        if (load) {
            HashMap<Integer, Plan> plans = getActivePlans();
            LinkedHashMap<Integer, Plan> result = new LinkedHashMap<Integer, Plan>();

            Calendar now = Calendar.getInstance();
            for (Plan plan : plans.values()) {
                // A computed end time stays on the plan object, so later reads reuse it.
                boolean compute = plan.endTime == null;
                if (compute) {
                    PlanUtils.computeEndTime(plan);
                }
                // A plan is upcoming when it ends after now and is either non-public, or public
                // with a non-zero capacity, or has sendReminders set; a public plan with capacity
                // 0 and no reminders is left out.
                boolean acceptPlan = plan.endTime.after(now) &&
                        (!plan.visibility.equals("public") ||
                                (plan.visibility.equals("public") && plan.capacity != 0)
                                || plan.sendReminders);
                if (acceptPlan) {
                    result.put(plan.id, plan);
                }
            }
            upcomingPlansCache = result;

            // Stored sorted ascending by start, so callers iterate in chronological order.
            upcomingPlansCache = sortPlans(upcomingPlansCache, true);
        }
        return upcomingPlansCache;
    }

    /**
     * Looks in the active cache, then in the plans table, then falls back to getPlanById; a plan
     * found in the table is added to the active cache, which getActivePlans above has already made
     * non-null.
     */
    public final Plan getActivePlan(int planId) {
        HashMap<Integer, Plan> plans = getActivePlans();

        Plan plan = plans.get(planId);
        boolean found = plan != null;
        if (!found) {
            plan = dbManager.getPlans().getPlan(planId);
            boolean retrieved = plan != null;
            if (retrieved) {
                activePlansCache.put(planId, plan);
            }
        }

        if (plan == null) {
            plan = getPlanById(planId);
        }

        return plan;
    }

    public final Plan getPlanById(int planId) {
        HashMap<Integer, Plan> plans = getAllPlans();

        Plan plan = plans.get(planId);
        boolean found = plan != null;
        if (!found) {
            plan = dbManager.getPlans().getPlan(planId);
            boolean retrieved = plan != null;
            if (retrieved) {
                allPlans.put(planId, plan);
            }
        }
        return plan;
    }

    public final void setPlanStatus(int planId, String status) {
        Plan plan = getActivePlan(planId);
        boolean success = plan != null;
        if (success) {
            // The status string is kept in the plan's timezone field, which syncPlans also reads
            // as the plan status. The cached object is updated first, and the database row is then
            // changed with a direct update on the plans table keyed by _id.
            plan.timezone = status;
            boolean isPublic = plan.visibility.equals("public");
            if (isPublic) {
                invalidateAllPlans();
            }
            clearCaches();

            PlansAdapter planAdapter = dbManager.getPlans();
            ContentValues values = new ContentValues();
            values.put("status", status);
            planAdapter.dbHelper.getWritableDatabase().update("plans", values, "_id=" + (long) planId, null);
        }
    }

    public final LinkedHashMap<Integer, Plan> getAllPlans() {
        boolean load = allPlans == null;
        if (load) {
            // Only public plans are loaded, then sorted ascending by start.
            allPlans = dbManager.getPlans().getPublicPlans();

            allPlans = sortPlans(allPlans, true);
        }
        return allPlans;
    }
}
