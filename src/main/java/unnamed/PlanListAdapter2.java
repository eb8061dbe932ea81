/*
 * Expandable list adapter that shows plans grouped into timeframe sections. The constructor groups
 * the plan map through PlanUtils, sorts each section in place with PlanDateComparator2, and then
 * caches the inflater, resources and category colors. Group positions map to section keys through
 * SparseArray.keyAt. Each key both identifies its group and indexes the date_new_sections title
 * array. Child rows are built around a PlanItemHolder and filled by bindPlanView through the
 * shared PlanItemBinder.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldebex.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PlanListAdapter2 extends BaseExpandableListAdapter {
	protected LayoutInflater inflater;
	protected SparseArray<List<Plan>> sections;
	protected Activity activity;
	protected Resources resources;
	protected int[] categoryColors;
	/**
	 * Field initializers run before the constructor body, so sortSections can use this comparator
	 * even though activity is still unset at that point.
	 */
	protected Comparator<Plan> dateComparator = new PlanDateComparator2(
		this);
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.getPlan(groupPosition, childPosition);
	}
	public PlanListAdapter2(Activity activity, Map<Integer, Plan> allPlans) {
		super();
		sections = PlanUtils.groupPlansByTimeframe(allPlans, true);
		this.sortSections(sections);
		this.activity = activity;
		this.inflater = this.activity.getLayoutInflater();
		this.resources = this.activity.getResources();
		this.categoryColors = this.resources
				.getIntArray(R.array.categories_colors);
	}

	/**
	 * Sorts each section list in place, so the lists held in sections themselves end up
	 * date-ordered.
	 */
	private void sortSections(final SparseArray<List<Plan>> sparseSections) {
		for (int i = 0; i < sparseSections.size(); i++) {
			List<Plan> sectionList = sparseSections.valueAt(i);
			Collections.sort(sectionList, dateComparator);
		}
	}

	public final Plan getPlan(final int groupPosition, final int childPosition) {
		// SparseArray keeps its keys in ascending order, so group 0 is the section with the
		// smallest key. For example, keys {1,3} make group 1 the list for key 3.
		return sections.get(sections.keyAt(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return this.getPlan(groupPosition, childPosition).id;
	}
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, View view, final ViewGroup parent) {
		PlanItemHolder holder;
		if (view == null) {
			// Inflated without a parent; the holder is stored as the view's tag so a recycled view
			// reuses its lookups.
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
		return view;
	}
	/**
	 * Binds view holder to a plan
	 */
	protected final void bindPlanView(final Plan plan, final PlanItemHolder holder) {
		final PlanItemBinder binder = PlanItemBinder.getInstance2(activity);
		PlanItemBinder.bindTitle(plan, holder.title);
		binder.bindLocation(plan, holder.location);

		// Price, shown together with the category gradient
		final TextView price = holder.price;
		final View categoryGradient = holder.categoryGradient;
		// Plans that allow guests show both price and gradient; other plans hide both with
		// INVISIBLE, which keeps their space so the row layout does not shift. Both branches set
		// visibility because a recycled row may still carry the previous plan's state.
		if(plan.allowGuests) {
			price.setVisibility(View.VISIBLE);
			categoryGradient.setVisibility(View.VISIBLE);
			// A price of 0 shows the free label; any other value is formatted and followed by a
			// euro sign.
			if(plan.price == 0) {
				price.setText(R.string.plan_price_free);
			}
			else {
				price.setText(PriceFormat.FORMAT.format(plan.price) + " €");
			}
		}
		else {
			price.setVisibility(View.INVISIBLE);
			categoryGradient.setVisibility(View.INVISIBLE);
		}
		// bindCategory puts the small icon on the date view before bindDate sets that view's text.
		binder.bindCategory(plan, holder.date, holder.categoryColorLine, holder.categoryGradient);

		PlanItemBinder.bindStatusIcon(plan, holder.statusIcon, null, true);
		binder.bindDate(plan, holder.date);
		binder.bindImage(plan, holder.picture);
	}
	@Override
	public int getChildrenCount(final int groupPosition) {
		return sections.get(sections.keyAt(groupPosition)).size();
	}
	@Override
	public Object getGroup(final int groupPosition) {
		return sections.get(sections.keyAt(groupPosition));
	}
	@Override
	public int getGroupCount() {
		return sections.size();
	}
	@Override
	public long getGroupId(final int groupPosition) {
		// Section keys serve as group ids and plan ids as child ids, which is what hasStableIds
		// returning true relies on.
		return sections.keyAt(groupPosition);
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {
		SectionHolder2 holder;
		if(convertView == null) {
			holder = new SectionHolder2();
			convertView = this.inflater.inflate(R.layout.item_section_public_plans, null);
			holder.sectionText = ((TextView) convertView.findViewById(R.id.section_text));
			convertView.setTag(holder);
		}
		else {
			holder = (SectionHolder2) convertView.getTag();
		}
		// The section key is used directly as an index into date_new_sections, so every key must
		// fall within that array.
		holder.sectionText.setText(resources.getStringArray(R.array.date_new_sections)[sections.keyAt(groupPosition)]);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	@Override
	public boolean isChildSelectable(final int arg0, final int arg1) {
		return true;
	}
}
