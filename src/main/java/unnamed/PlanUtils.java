/*
 * Helpers for plans: grouping them into display time buckets, merging a map of plans into the
 * local plans table, computing end times, and small list and calendar utilities. In galileo mode
 * groupPlansByTimeframe and computeEndTime both read guestLimit. A limit of 1 puts a plan in the
 * week bucket and ends it at the end of the week; a limit of 2 pairs the month bucket with the end
 * of the month. syncPlans writes through AppDatabaseHelper and PlanManager and bumps a Mixpanel
 * counter for each inserted plan.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class PlanUtils {

	public static final List<String> publishPermissions = Arrays.asList("publish_actions");

	// buckets: 0 today or finished, 1 next day, 2 week, 3 month, 4 later
	public static SparseArray<List<Plan>> groupPlansByTimeframe(Map<Integer, Plan> plans, boolean galileo) {
		SparseArray<List<Plan>> result = new SparseArray<List<Plan>>();
		
		boolean cont = plans != null && !plans.isEmpty();
		if (cont) {
			for (Map.Entry<Integer, Plan> entry : plans.entrySet()) {
				Plan plan = entry.getValue();
				cont = plan != null;
				if (cont) {
					// The default bucket 4 holds galileo plans that start in a later year or a
					// later month, and, when galileo is off, plans 30 or more days away.
					int timeBucket = 4;
					
					if (galileo) {
						// With galileo on, a non-zero guestLimit picks the bucket directly (1
						// week, 2 month, anything else later) and the start time is ignored.
						boolean timeline = plan.guestLimit != 0;
						if (timeline) {
							switch (plan.guestLimit) {
								case 1:
									timeBucket = 2;
									break;
								case 2:
									timeBucket = 3;
									break;
								default:
									timeBucket = 4;
									break;
							}
						} else {
							Calendar startTime = plan.startTime;
							Calendar now = Calendar.getInstance();
							// A start one minute or one year in the past lands in bucket 0 alike.
							boolean isFinished = startTime.before(now);
							if (isFinished) {
								timeBucket = 0;
							} else {
								// A future start in a later year skips the week and month checks
								// and stays in bucket 4.
								boolean sameYear = startTime.get(Calendar.YEAR) == now.get(Calendar.YEAR);
								if (sameYear) {
									// a Sunday at the start of next week still counts as this week
									boolean sameWeek = startTime.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR) ||
											startTime.get(Calendar.WEEK_OF_YEAR) == (now.get(Calendar.WEEK_OF_YEAR) + 1) &&
													startTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
									if (sameWeek) {
										boolean sameDay = startTime.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH);
										boolean nextDay = startTime.get(Calendar.DAY_OF_MONTH) == (now.get(Calendar.DAY_OF_MONTH) + 1);
										if (sameDay) {
											timeBucket = 0;
										} else if (nextDay) {
											timeBucket = 1;
										} else {
											timeBucket = 2;
										}
									} else {
										boolean sameMonth = startTime.get(Calendar.MONTH) == now.get(Calendar.MONTH);
										if (sameMonth) {
											timeBucket = 3;
										}
									}
								}
							}
						}
					} else {
						Calendar startTime = plan.startTime;
						Calendar endTime = Calendar.getInstance();
						// Without galileo the distance is absolute, so a plan that started 20
						// hours ago also lands in bucket 0. The limits are 24 hours, 48 hours, 7
						// days and 30 days in milliseconds. For example, a start 36 hours away
						// gives 129,600,000 ms, which is below 172,800,000, so bucket 1.
						long diff = Math.abs(startTime.getTimeInMillis() - endTime.getTimeInMillis());
						if (diff < 86400000L) {
							timeBucket = 0;
						} else if (diff < 172800000L) {
							timeBucket = 1;
						} else if (diff < 604800000L) {
							timeBucket = 2;
						} else if (diff < 2592000000L) {
							timeBucket = 3;
						} else {
							timeBucket = 4;
						}
					}
					
					List<Plan> plans_ = result.get(timeBucket);
					if (plans_ == null) {
						plans_ = new ArrayList<Plan>();
						result.put(timeBucket, plans_);
					}
					
					// The chosen bucket is also written into the plan's reminderId, which changes
					// the caller's plan object.
					plan.reminderId = timeBucket;
					
					plans_.add(plan);
				}
			}
		}
		
		return result;
	}

	/**
	 * Plans with an empty timezone status are skipped, and "deleted" ones are marked deleted
	 * through PlanManager. Any other plan is inserted if its id is not yet in the plans table and
	 * updated otherwise. Returns how many inserted plans were created by someone other than the
	 * current user; for example, three new plans, one of them the user's own, give 2.
	 */
	public static int syncPlans(Context context, Map<Integer, Plan> plans, boolean history) {
		String userId = PreferenceStore.getUserId(context);
		AppDatabaseHelper dbManager = AppDatabaseHelper.getInstance(context);
		
		int newPlans = 0;
		for (Plan plan : plans.values()) {
			boolean cont = !TextUtils.isEmpty(plan.timezone) && !plan.timezone.equals("deleted");
			if (cont) {
				PlansAdapter plansAdapter = dbManager.getPlans();
				long planId = plan.id;
				Cursor cursor = plansAdapter.dbHelper.getReadableDatabase()
						.query(true, "plans", new String[]{"_id"}, "_id=" + planId, null, null, null, null, null);
				boolean exists;
				if (cursor != null) {
					exists = cursor.getCount() != 0;
					cursor.close();
				} else {
					exists = false;
				}
				if (!exists) {
					// Inserted rows get status "normal" when syncing history and "new" otherwise,
					// replacing the incoming status.
					plan.timezone = history ? "normal" : "new";
					dbManager.getPlans().addPlan(plan);

					AppLog.info("PlansUtils", "New plan inserted: " + plan.title);

					MixpanelManager mixpanelManager = MixpanelManager.getInstance(context);
					mixpanelManager.incrementCounter("Plans received");
					
					// Only plans from other creators add points for their creator and count toward
					// the return value; the Mixpanel counter above counts every insert.
					boolean createdByMe = plan.creatorId.equals(userId);
					if (!createdByMe) {
						ContactsManager contactsManager = ContactsManager.getInstance(context);
						contactsManager.addMeetsPoints(plan.creatorId);
						++newPlans;
					}
				} else {
					dbManager.getPlans().updatePlan(plan);

					AppLog.info("PlansUtils", "Old plan updated: " + plan.title);
				}
			} else {
				boolean deleted = !TextUtils.isEmpty(plan.timezone);
				if (deleted) {
					PlanManager manager = PlanManager.getInstance(context);
					manager.setPlanStatus(plan.id, "deleted");
				}
			}
		}
		
		return newPlans;
	}

	/**
	 * Opens the event editor prefilled from the plan. startTime and endTime must both be set, and
	 * the plan's message field becomes the location.
	 */
	public static void addToCalendar(Context context, Plan plan) {
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", plan.startTime.getTimeInMillis());
		intent.putExtra("endTime", plan.endTime.getTimeInMillis());
		intent.putExtra("title", plan.title);
		intent.putExtra("description", plan.description);
		intent.putExtra("eventLocation", plan.message);
		context.startActivity(intent);
	}

	/**
	 * True when every item of collection is in p, stopping at the first miss; an empty collection
	 * gives true.
	 */
	public static boolean containsAll(Collection<String> collection, Collection<String> p) {
		boolean result = true;
		
		for (String item : collection) {
			boolean has = p.contains(item);
			if (!has) {
				result = false;
				break;
			}
		}
		
		return result;
	}

	public static boolean isUpcoming(Context context, Plan plan) {
		boolean result = false;
		if (plan != null) {
			PlanManager manager = PlanManager.getInstance(context);
			// Builds the upcoming cache on first use, so this call can hit the database.
			result = manager.getUpcomingPlans().containsKey(plan.id);
		}
		return result;
	}

	/**
	 * Sorts the given list in place, latest start first, and returns the same list.
	 */
	public static ArrayList<Plan> sortByStartDate(ArrayList<Plan> list) {
		boolean cont = !list.isEmpty();
		if (cont) {
			Collections.sort(list, new PlanStartComparator());
		}
		return list;
	}

	/**
	 * Expects a non-null startTime. guestLimit 1 ends the plan at DateUtils2.endOfWeek of its
	 * start and 2 at endOfMonth; 0, 3 and any other value use endOfHalfYear.
	 */
	public static void computeEndTime(Plan plan) {
		switch (plan.guestLimit) {
			case 0:
			case 3:
				plan.endTime = DateUtils2.endOfHalfYear(plan.startTime);
				break;
			case 1:
				plan.endTime = DateUtils2.endOfWeek(plan.startTime);
				break;
			case 2:
				plan.endTime = DateUtils2.endOfMonth(plan.startTime);
				break;
			default:
				plan.endTime = DateUtils2.endOfHalfYear(plan.startTime);
				break;
		}
	}
}
