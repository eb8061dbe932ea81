/*
 * Opens DetailActivity for the tapped plan in the unfiltered public plans list, passing its id,
 * the type "new" and a public-plan flag. Taps are ignored while there is no adapter or the row has
 * no plan.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.zaldebex.activities.detail.DetailActivity;

final class PlanClickListener implements ExpandableListView.OnChildClickListener {
	
	final PublicPlansFragment pub;
	
	PlanClickListener(PublicPlansFragment p) {
		pub = p;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (pub.plansAdapter != null) {
			Plan plan = pub.plansAdapter.getPlan(groupPosition, childPosition);
			
			if (plan != null) {
				// The cached comments are cleared before the detail screen opens.
				pub.application.intent = null;

				Intent intent = new Intent(pub.activity, DetailActivity.class);
				intent.putExtra("id", plan.id);
				intent.putExtra("type", "new");
				intent.putExtra("public_plan", true);

				pub.startActivity(intent);
			}
		}

		// True marks every child click as handled, including ignored ones.
		return true;
	}
}
