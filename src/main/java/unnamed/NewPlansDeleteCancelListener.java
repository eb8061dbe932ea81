package unnamed;

import android.content.DialogInterface;

final class NewPlansDeleteCancelListener implements DialogInterface.OnClickListener {
    final NewPlansFragment owner;

    NewPlansDeleteCancelListener(NewPlansFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Leaves selectedPlanId as set; the next long press overwrites it.
        dialog.dismiss();
    }
}
