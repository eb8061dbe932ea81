/*
 * Prompt asking the user to complete their profile, using the "profile_event_" counter prefix.
 * show sets texts, buttons and a placeholder icon. The background colour comes from
 * Contact.colorFor of the stored user name, so it matches what a contact with that name gets.
 * EventDialog.show then displays and records the prompt, and shouldShowProfile decides whether it
 * appears.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.zaldebex.R;

public final class ProfileEventDialog extends EventDialog {

	public ProfileEventDialog(Context context) {
		super(context, "profile_event_");
	}

	@Override
	public void show() {
		
		builder.titleRes = R.string.event_dialog_profile_title;
		builder.subtitleRes = R.string.event_dialog_profile_subtitle;
		builder.messageRes = R.string.event_dialog_profile_message;
		
		UserEventDialogBuilder buttonsBuilder = builder
			.positiveButton(R.string.event_dialog_button_profile, new ProfileEventOkListener(this))
			.negativeButton(R.string.event_dialog_button_cancel, new ProfileEventCancelListener(this));
		
		buttonsBuilder.iconRes = R.drawable.no_profile_photo;
		buttonsBuilder.backgroundColor = Contact
				.colorFor(PreferenceStore.getName(context));

		dialog = buttonsBuilder.create();
		
		trackEvent("DialogProfile", "Show");
		
		super.show();
	}
	
	/**
	 * All must hold: more than 3 app opens, fewer than 5 earlier shows, no stored profile photo,
	 * more than two days since this prompt and more than one day since any prompt. For example, a
	 * profile prompt 3 days ago but another prompt 12 hours ago gives false.
	 */
	public static boolean shouldShowProfile(Context context) {
		loadCounters(context, "profile_event_");
		
		UserEventCounter counter = UserEventCounter.getInstance(context);
		
		long now = System.currentTimeMillis();
		
		boolean active = counter.getCount("open_app") > 3;
		boolean notSync = ProfileEventDialog.timesShown < 5;
		boolean noPhoto = TextUtils.isEmpty(PreferenceStore
				.getProfilePhoto(context));
		// 1000 * 60 * 60 * 24 * 2 is 172,800,000 ms, which still fits in int arithmetic.
		boolean timePassed = (now - EventDialog.lastDialogTimestamp) > 1000 * 60 * 60 * 24 * 2
				&& (now - EventDialog.lastAnyDialogTimestamp) > 1000 * 60 * 60 * 24;
		
		return active && notSync && noPhoto && timePassed;
	}

}
