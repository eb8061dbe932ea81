/*
 * Removes a tapped guest view from its layout. When the view carries a ContactRef tag, that ref is
 * also dropped from the activity's guest list; an untagged view is only removed from the layout.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.zaldebex.activities.create.CreateActivity;

public final class RemoveGuestClickListener implements View.OnClickListener {
	final CreateActivity activity;
	final LinearLayout layout;

	public RemoveGuestClickListener(CreateActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.removeView(v);
		ContactRef ref = (ContactRef) v.getTag();
		if (ref != null) {
			CreateActivity.getGuests(activity).remove(ref);
		}
	}
}
