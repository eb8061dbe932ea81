package unnamed;

import android.app.ProgressDialog;

import com.zaldebex.R;
import com.zaldebex.activities.FirstRunProfileActivity;

/**
 * On success, this stores the name and clears the temporary photo. It then replaces the progress
 * dialog with a contacts loading dialog before submitting the profile request.
 */
public final class FirstRunContactsLoadListener implements SuccessCallback {

    /** The activity this listener belongs to. */
    final FirstRunProfileActivity activity;

    public FirstRunContactsLoadListener(final FirstRunProfileActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(final Object object) {
        // store user's name in preferences store
        PreferenceStore.setName(activity.context,
                FirstRunProfileActivity.getName(activity));

        // delete temporary photo if needed
        if (FirstRunProfileActivity.isNewPhotoSet(activity)) {
            // The temporary file is deleted only when a new photo was set. The flag is reset so a
            // later success does not repeat the delete.
            FileUtils.deleteFile(FirstRunProfileActivity.getTmpPhotoPath(
                    activity));
            FirstRunProfileActivity.setHasNewPhoto(activity, false);
        }

        // update mixpanel profile
        final MixpanelManager mixpanel = MixpanelManager.getInstance(
                activity.context.getApplicationContext());
        mixpanel.updateProfile();

        // close the current progress dialog
        BaseActivity.dismissDialog(FirstRunProfileActivity
              .getProgressDialog(activity));

        // initialize contacts loader dialog
        FirstRunProfileActivity.setProgressDialog(activity, new ProgressDialog(
                activity));
        // The previous dialog was closed above. The replacement is cancelable, so the user can
        // dismiss it while contacts load.
        FirstRunProfileActivity.getProgressDialog(activity)
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        FirstRunProfileActivity.getProgressDialog(activity)
                .setMessage(activity.getString(R.string.contacts_loading));
        FirstRunProfileActivity.getProgressDialog(activity)
                .setCancelable(true);

        // display loader
        FirstRunProfileActivity.getProgressDialog(activity).show();

        // synchronise the contacts, then go home
        FirstRunProfileActivity.syncContacts(activity);
    }
}
