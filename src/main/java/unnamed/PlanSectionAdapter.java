/*
 * Shows plans in an expandable list whose groups are the time frames produced by
 * PlanUtils.groupPlansByTimeframe. The sections field is a SparseArray keyed by section index: a
 * group position goes through keyAt to reach both the plan list and the header string in
 * date_new_sections or date_old_sections. Children are drawn like PlanListAdapter rows, but with
 * the isRecent flag passed through, and binding the very last child of the last group notifies
 * lastChildListener.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldebex.R;

import java.util.List;
import java.util.Map;

public final class PlanSectionAdapter extends BaseExpandableListAdapter {
    /**
     * Optional; when set, it is called each time the final child of the final group is bound,
     * which can happen again as rows are redrawn.
     */
    public LastChildListener lastChildListener;
    private Context context;
    private LayoutInflater inflater;
    private Resources resources;
    private boolean isNew;
    /**
     * Keys are section indices, returned by keyAt in ascending order, so group order follows key
     * order.
     */
    public SparseArray<List<Plan>> sections;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getPlan(groupPosition, childPosition);
    }


    /**
     * Adapter showing plans grouped by time.
     *
     * @param context Android context
     * @param plans   Map of plans to be displayed
     * @param isRecent true for recent plans
     */
    public PlanSectionAdapter(Context context, Map<Integer, Plan> plans, boolean isRecent) {
        this.sections = PlanUtils.groupPlansByTimeframe(plans, isRecent);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        resources = context.getResources();
        // Stored as isNew; it picks the section title array and is passed to bindDate and
        // bindStatusIcon for every child.
        this.isNew = isRecent;
    }

    /**
     * Get plan associated with this group and child position.
     *
     * @param groupPosition the header position
     * @param childPosition Item inside group's position
     * @return the plan at that position
     */
    public Plan getPlan(int groupPosition, int childPosition) {
        // A group position maps to a key through keyAt: with keys 0 and 3, group 1 reads the list
        // stored under key 3.
        return (sections.get(sections.keyAt(groupPosition)).get(childPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plan ids, which matches hasStableIds returning true.
        return sections.get(sections.keyAt(groupPosition)).get(childPosition).id;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, final boolean isLastChild,
            View convertView, ViewGroup parent) {
        View row = convertView;
        PlanItemViewHolder holder;
        if (row == null) {
            row = inflater.inflate(R.layout.item_plan, null);
            holder = new PlanItemViewHolder();
            holder.image = (ImageView) row.findViewById(R.id.plan_item_image);
            holder.title = (TextView) row.findViewById(R.id.plan_item_title);
            holder.place = (TextView) row.findViewById(R.id.plan_item_place);
            holder.author = (TextView) row.findViewById(R.id.plan_item_author);
            holder.day = (TextView) row.findViewById(R.id.plan_item_day);
            holder.month = (TextView) row.findViewById(R.id.plan_item_month);
            holder.hour = (TextView) row.findViewById(R.id.plan_item_hour);
            holder.year = (TextView) row.findViewById(R.id.plan_item_year);
            holder.datetimeLayout = (LinearLayout) row.findViewById(R.id.plan_item_datetime_layout);
            holder.newSign = (ImageView) row.findViewById(R.id.plan_new_sign);
            holder.alphaMask = (ImageView) row.findViewById(R.id.alpha_mask);

            row.setTag(holder);

        } else {
            holder = (PlanItemViewHolder) row.getTag();
        }

        Plan plan = getPlan(groupPosition, childPosition);
        PlanRenderer planResources = PlanRenderer.getInstance(context);

        PlanRenderer.bindTitle(plan, holder.title);

        planResources.bindLocation(plan, holder.place);
        planResources.bindOwner(plan, holder.author);
        // When isNew is set, bindDate shows startTime and replaces it with the now text for plans
        // already started; otherwise it shows endTime.
        planResources.bindDate(plan, holder.hour, holder.day, holder.month, holder.year, holder.datetimeLayout,
                isNew);

        // The new, modified and deleted icons appear only when isNew is true.
        PlanRenderer.bindStatusIcon(plan, holder.newSign, holder.alphaMask, isNew);

        planResources.bindImage(plan, holder.image);

        // Checked after binding, so the listener fires once the row for the last plan of the whole
        // list has been filled.
        if (lastChildListener != null && groupPosition == getGroupCount() - 1 && childPosition == getChildrenCount(groupPosition) - 1) {
            lastChildListener.onLastChild();
        }

        return row;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns -1 for a group position at or past the section count instead of throwing.
        return (groupPosition < sections.size()) ? (sections.get(sections.keyAt(groupPosition)).size()) : -1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sections.get(sections.keyAt(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The section key serves both as the group id and as the header string index.
        return sections.keyAt(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        View view = convertView;
        SectionViewHolder holder;
        if (view == null) {
            holder = new SectionViewHolder();

            view = inflater.inflate(R.layout.item_section, null);
            holder.text = (TextView) view.findViewById(R.id.section_text);

            view.setTag(holder);

        } else {
            holder = (SectionViewHolder) view.getTag();
        }

        int sectionRes = isNew ? R.array.date_new_sections : R.array.date_old_sections;
        // The key, not the position, indexes the string array: with keys 1 and 4, the second
        // header shows entry 4, so each array needs an entry for every key that can occur.
        holder.text.setText(resources.getStringArray(sectionRes)[sections.keyAt(groupPosition)]);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static final class SectionViewHolder {
        public TextView text;
    }
}
