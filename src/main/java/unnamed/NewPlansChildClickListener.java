/*
 * Opens the detail screen for a tapped row in the new plans list. The plan is looked up in the
 * fragment's adapter by group and child position. A missing plan, or one whose timezone is
 * "deleted", is not opened. Otherwise the application's intent is cleared and DetailActivity
 * starts with the plan id and type "new".
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.zaldebex.activities.detail.DetailActivity;

final class NewPlansChildClickListener implements ExpandableListView.OnChildClickListener {
    final NewPlansFragment owner;

    NewPlansChildClickListener(NewPlansFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onChildClick(final ExpandableListView parent, final View clickedView,
                                            final int groupPosition,
                                            final int childPosition, final long id) {
        if (owner.adapter != null) {
            Plan plan = owner.adapter.getPlan(groupPosition, childPosition);
            if (plan != null && !plan.timezone.equals("deleted")) {
                owner.application.intent = null;
                Intent intent = new Intent(owner.activity, DetailActivity.class);
                intent.putExtra("id", plan.id);
                intent.putExtra("type", "new");
                owner.startActivity(intent);
            }
        }

        // Returns true even when nothing opened, so every child click counts as handled.
        return true;
    }
}
