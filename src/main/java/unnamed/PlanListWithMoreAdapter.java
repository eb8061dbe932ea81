/*
 * Extends the plan list adapter so that every section with three or more plans gets one extra last
 * row, a "show more" tile. getChildrenCount adds that row and getChildType marks it as type 1.
 * getChildId and getChildView branch on that type. Plan rows bind as in the base adapter. The tile
 * is filled according to the section key with a promo image, a title, a day range, a month
 * abbreviation and a "more plans" line.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldebex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * Adapter with a "Show more" entry at the end of sections with at least three plans
 */
public final class PlanListWithMoreAdapter extends PlanListAdapter2 {

	public PlanListWithMoreAdapter(Activity activity, Map<Integer, Plan> allPlans) {
		super(activity, allPlans);
	}
	@Override
	public final long getChildId(final int groupPosition, final int childPosition) {
		// Plan rows keep the plan id, while the show-more row takes the section key as its id.
		return this.getChildType(groupPosition, childPosition) == 0
				? this.getPlan(groupPosition, childPosition).id
				: this.sections.keyAt(groupPosition);
	}
	@Override
	public final View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, View view, final ViewGroup parent) {
		// Normal plan
		if(this.getChildType(groupPosition, childPosition) == 0) {
			PlanItemHolder holder;
			if (view == null) {
				view = this.inflater.inflate(R.layout.item_public_plan, null);
				holder = new PlanItemHolder();
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.date = (TextView) view.findViewById(R.id.date);
				holder.location = (TextView) view.findViewById(R.id.location);
				holder.picture = (ImageView) view.findViewById(R.id.picture);
				holder.statusIcon = (ImageView) view.findViewById(R.id.status_icon);
				holder.categoryGradient = (ImageView) view.findViewById(R.id.category_gradient);
				holder.categoryColorLine = view.findViewById(R.id.category_color_line);
				holder.price = (TextView) view.findViewById(R.id.price);

				view.setTag(holder);
			} else {
				holder = (PlanItemHolder) view.getTag();
			}
			this.bindPlanView(this.getPlan(groupPosition, childPosition), holder);
		}
		// "Show more" option
		else {
			// The tile is inflated fresh on every call; any recycled view passed in is ignored.
			final int section = this.sections.keyAt(groupPosition);
			final Context context = activity;
			view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_public_plan_show_more, null);

			final ImageLoader loader = ImageLoader.getInstance();
			ImageView image = (ImageView) view.findViewById(R.id.picture);
			// The promo image request carries the section key, so each section can get its own
			// image.
			loader.displayImage("http://discover.example/res/modules/apps-discover/promo.php?section=" + section,
					image);
			// show more filling
			switch (section) {
				// Key 0 shows the section title, today's day of month and the uppercased month
				// abbreviation.
				case 0:
					final Calendar today = GregorianCalendar.getInstance();
					// Month short name
					final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
					((TextView) view.findViewById(R.id.text1))
							.setText(context.getResources()
									.getStringArray(R.array.date_new_sections)[0]);
					((TextView) view.findViewById(R.id.text2)).setText(""
							+ today.get(Calendar.DAY_OF_MONTH));
					((TextView) view.findViewById(R.id.text3))
							.setText(monthFormat.format(today.getTime()).toUpperCase());
					break;
				case 1:
					// Key 1 does the same for the next day; add rolls over month ends, so the last
					// day of a month gives day 1 with the next month's name.
					final Calendar tomorrow = GregorianCalendar.getInstance();
					tomorrow.add(Calendar.DATE, 1);
					final SimpleDateFormat monthFormat1 = new SimpleDateFormat("MMM");
					((TextView) view.findViewById(R.id.text1))
							.setText(context.getResources()
									.getStringArray(R.array.date_new_sections)[1]);
					((TextView) view.findViewById(R.id.text2)).setText(""
							+ tomorrow.get(Calendar.DAY_OF_MONTH));
					((TextView) view.findViewById(R.id.text3))
							.setText(monthFormat1.format(tomorrow.getTime()).toUpperCase());
					break;
				case 2:
					final Calendar startOfWeek = DateUtils2.startOfWeek(),
					endOfWeek = (Calendar) startOfWeek.clone();
					// Adding 6 days gives the last day of the week, and the range may cross
					// months. For example, a week starting on the 28th of a 30-day month gives
					// "28-4", while text3 still shows the start month.
					endOfWeek.add(Calendar.DAY_OF_MONTH, 6);
					// Month short name; month for start and for end of week might be different
					final SimpleDateFormat monthFormat2 = new SimpleDateFormat("MMM");
					((TextView) view.findViewById(R.id.text1))
							.setText(context.getResources()
									.getStringArray(R.array.date_new_sections)[2]);
					((TextView) view.findViewById(R.id.text2))
							.setText(startOfWeek.get(Calendar.DAY_OF_MONTH) + "-"
									+ endOfWeek.get(Calendar.DAY_OF_MONTH));
					((TextView) view.findViewById(R.id.text3))
							.setText(monthFormat2.format(startOfWeek.getTime()).toUpperCase());
					break;
				case 3:
					// Key 3 shows a range from day 1 to the last day of the current month, e.g.
					// "1-30".
					final Calendar endOfMonth = DateUtils2
							.endOfMonth(GregorianCalendar.getInstance());
					// Month short name
					final SimpleDateFormat monthFormat3 = new SimpleDateFormat("MMM");
					((TextView) view.findViewById(R.id.text1))
							.setText(context.getResources()
									.getStringArray(R.array.date_new_sections)[3]);
					// Personally assuming it always starting in the 1
					((TextView) view.findViewById(R.id.text2)).setText("1-"
							+ endOfMonth.get(Calendar.DAY_OF_MONTH));
					((TextView) view.findViewById(R.id.text3))
							.setText(monthFormat3.format(endOfMonth.getTime()).toUpperCase());
					break;
				case 4:
					// Using only the calendar icon...
					((TextView) view.findViewById(R.id.text1))
							.setText(context.getResources()
									.getStringArray(R.array.date_new_sections)[4]);
					// Key 4 hides both day texts and shows the calendar icon in their place.
					view.findViewById(R.id.text2).setVisibility(View.GONE);
					view.findViewById(R.id.text3).setVisibility(View.GONE);
					final ImageView iconView = (ImageView)view.findViewById(R.id.icon);
					iconView.setVisibility(View.VISIBLE);
					iconView.setImageResource(R.drawable.ic_filter_calendar);
					break;
				default:
					break;
			}
			// More text
			String moreTexts = "";
			switch (section) {
				case 0:
				case 1:
				case 2:
				case 3:
					// Keys 0 to 3 insert the lowercased section title into the more_plans_format
					// pattern. Key 4 uses a fixed string, and any other key leaves the text empty.
					moreTexts = MessageFormat.format(activity.getString(R.string.more_plans_format),
							context.getResources().
								getStringArray(R.array.date_new_sections)[section].toLowerCase());
					break;
				case 4:
					moreTexts = activity.getString(R.string.more_plans_upcoming);
				default:
					break;
			}
			((TextView) view.findViewById(R.id.text4)).setText(moreTexts);
		}
		return view;
	}
	@Override
	public final int getChildrenCount(final int groupPosition) {
		// Below this, no "View-More" item is returned: the list is small enough
		final int minimumSize = 3;
		final int plansSize = this.sections.get(this.sections.keyAt(groupPosition)).size();
		// For example, 2 plans give 2 rows, and 5 plans give 6 rows with the extra row at position
		// 5.
		return plansSize >= minimumSize ? plansSize + 1 : plansSize;
	}

	@Override
	public final int getChildTypeCount() {
		// Normal plan + "Show More"
		return 2;
	}
	@Override
	public final int getChildType(final int groupPosition, final int childPosition) {
		int childrenCount = this.getChildrenCount(groupPosition);
		// The pre-decrement turns the count into the last position. A count above 3 occurs exactly
		// when a section has 3 or more plans, so this agrees with getChildrenCount: 3 plans give 4
		// children, and position 3 is type 1.
		return (childrenCount > 3 && childPosition == --childrenCount) ? 1 : 0;
	}

}
