/*
 * OK handler for ProfileEventDialog: records an acceptance, opens PreferenceEditProfileActivity,
 * reports an Ok event and dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.zaldebex.activities.PreferenceEditProfileActivity;

final class ProfileEventOkListener implements DialogInterface.OnClickListener {

	final ProfileEventDialog dialog;

	ProfileEventOkListener(ProfileEventDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.recordPositive();

		// Starts the activity from the context the dialog was built with, not from the
		// DialogInterface.
		Intent intent = new Intent(dialog.context, PreferenceEditProfileActivity.class);
		dialog.context.startActivity(intent);

		dialog.trackEvent("DialogProfile", "Ok");
		
		dialogInterface.cancel();
	}

}
