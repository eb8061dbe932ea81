/*
 * Dialog button handler that only dismisses the dialog it was clicked in, whichever button index
 * arrives.
 */
package unnamed;

import android.content.DialogInterface;

public final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
    public CancelDialogListener()
    {
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
