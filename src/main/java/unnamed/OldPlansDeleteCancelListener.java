package unnamed;

import android.content.DialogInterface;

final class OldPlansDeleteCancelListener implements DialogInterface.OnClickListener {
    final OldPlansFragment owner;

    OldPlansDeleteCancelListener(OldPlansFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Only closes the dialog; selectedPlanId keeps its value until the next long press.
        dialog.dismiss();
    }
}
