/*
 * Routes a click on the custom negative button to the builder's negativeListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {

    final UserEventDialogBuilder builder;
    final AlertDialog dialog;

    NegativeClickListener(UserEventDialogBuilder builder, AlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is passed with 0 as the button index, and the dialog is not dismissed here;
        // the receiving listener decides that.
        this.builder.negativeListener.onClick(this.dialog, 0);
    }
}
