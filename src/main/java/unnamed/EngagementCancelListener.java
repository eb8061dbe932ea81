/*
 * Dialog button handler whose only effect is to dismiss the dialog that was clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.zaldebex.activities.HomeTabsActivity;

/** Cancel on a pushed message: it goes away. */
public final class EngagementCancelListener implements DialogInterface.OnClickListener {

	public EngagementCancelListener(HomeTabsActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
