/*
 * Routes a click on the custom positive button to the builder's positiveListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {

    final UserEventDialogBuilder builder;
    final AlertDialog dialog;

    PositiveClickListener(UserEventDialogBuilder builder, AlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is passed with 0 as the button index and is not dismissed here; the receiving
        // listener decides that.
        this.builder.positiveListener.onClick(this.dialog, 0);
    }
}
