package unnamed;

import android.content.DialogInterface;

import com.zaldebex.activities.GroupActivity;

/**
 * Listener that dismisses the dialog and deletes the group.
 */
public final class GroupDialogDismissListener implements DialogInterface.OnClickListener {

    /** The activity this listener belongs to. */
    final GroupActivity activity;

    public GroupDialogDismissListener(final GroupActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The dialog is dismissed before deletion starts. Deletion runs for whichever dialog
        // button this listener is attached to.
        dialog.dismiss();

        // trigger group deletion
        GroupActivity.deleteGroup(activity);
    }
}
