/*
 * Dialog button handler that only dismisses the dialog it belongs to, ignoring which button was
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

public final class DismissDialogListener4 implements android.content.DialogInterface.OnClickListener {
    public DismissDialogListener4()
    {
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
