package unnamed;

import android.content.DialogInterface;

import com.zaldebex.activities.GroupActivity;

/**
 * Listener managing the click events on a dismiss button in dialogs.
 */
public final class GroupDismissListener implements DialogInterface.OnClickListener {

    /** The activity this listener belongs to. */
    final GroupActivity activity;

    public GroupDismissListener(final GroupActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Only dismisses the dialog and keeps the group, unlike GroupDialogDismissListener, which
        // also deletes it.
        dialog.dismiss();
    }
}
