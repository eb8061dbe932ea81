/*
 * Dialog button handler for the first-run profile screen that closes the dialog it is attached to
 * on any button press; the stored activity is not read by onClick.
 */
package unnamed;

import android.content.DialogInterface;

import com.zaldebex.activities.FirstRunProfileActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    /** The activity this listener belongs to. */
    final FirstRunProfileActivity activity;

    public DismissDialogListener(final FirstRunProfileActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
