/*
 * Shows a flat list of plans in the item_plan layout, ordered once at construction by
 * PlanUtils.sortByStartDate. Each row caches its views in a PlanItemViewHolder and hands the plan
 * to the shared PlanRenderer, always with isRecent false, so dates come from endTime and only some
 * status icons can appear.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldebex.R;

import java.util.ArrayList;
import java.util.Map;

public final class PlanListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Plan> plans;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getPlan(position);
    }

    /**
     * Adapter showing a flat list of plans.
     *
     * @param context Android context
     * @param plan    Map of plans to be displayed
     */
    public PlanListAdapter(Context context, Map<Integer, Plan> plan) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null map yields an empty list; otherwise the map's values are copied into a new list
        // before sorting, and no method here replaces it afterwards.
        this.plans = (plan != null ? PlanUtils.sortByStartDate(new ArrayList<Plan>(plan.values())) : new ArrayList<Plan>());
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    /**
     * Gets the plan at a position.
     *
     * @param position Plan's position in the adapter
     * @return the plan at that position
     */
    private Plan getPlan(int position) {
        return (plans.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Uses the plan's own id rather than its position.
        return getPlan(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        PlanItemViewHolder holder;
        if (row == null) {
            // Inflated with a null parent, so the root layout parameters from the XML are not
            // resolved against the list.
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

        Plan plan = getPlan(position);
        // getInstance refreshes the renderer's current time on every call and rebuilds the
        // category icons if they are empty.
        PlanRenderer planResources = PlanRenderer.getInstance(context);

        PlanRenderer.bindTitle(plan, holder.title);
        planResources.bindLocation(plan, holder.place);
        planResources.bindOwner(plan, holder.author);
        // With isRecent false, bindDate reads plan.endTime and never shows the now text.
        planResources.bindDate(plan, holder.hour, holder.day, holder.month, holder.year, holder.datetimeLayout,
                false);

        // With isRecent false, only the commented and poll states show an icon, and the alpha mask
        // stays hidden.
        PlanRenderer.bindStatusIcon(plan, holder.newSign, holder.alphaMask,false);

        // Runs last: it sets the category icon and background colour, then may start an
        // asynchronous image load into the same view.
        planResources.bindImage(plan, holder.image);

        return row;
    }
}
