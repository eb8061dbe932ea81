/*
 * Routes taps on rows of the filtered plan list. In a PlanListWithMoreAdapter, a row whose child
 * type is 1 opens ShowMorePlansActivity for its section. Any other row that holds a plan opens
 * DetailActivity for that plan. Nothing happens while the fragment has no adapter, and the click
 * is always reported as handled.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ExpandableListView;

import com.zaldebex.activities.ShowMorePlansActivity;
import com.zaldebex.activities.detail.DetailActivity;

final class FilteredPlanClickListener implements ExpandableListView.OnChildClickListener {
	
	final PublicPlansSlidingFragment pub;
	
	FilteredPlanClickListener(PublicPlansSlidingFragment p) {
		pub = p;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (pub.plansAdapter != null) {
			boolean moreElement = pub.plansAdapter instanceof PlanListWithMoreAdapter &&
					pub.plansAdapter.getChildType(groupPosition, childPosition) == 1;
			
			if (moreElement) {
				long sectionId = pub.plansAdapter.getChildId(groupPosition, childPosition);
				Context context = pub.activity;
				Location location = pub.userLocation;

				Intent intent = new Intent(context, ShowMorePlansActivity.class);
				// The child id is narrowed to int and offset by two before being sent as text, so
				// child id 3 is sent as "5".
				intent.putExtra("section_id", String.valueOf((int) sectionId + 2));
				// Coordinates are added only when the fragment already has a location; otherwise
				// the intent carries just the section.
				if (location != null) {
					intent.putExtra("latitude", location.getLatitude());
					intent.putExtra("longitude", location.getLongitude());
				}
				context.startActivity(intent);
			} else {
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
		}

		return true;
	}
}
