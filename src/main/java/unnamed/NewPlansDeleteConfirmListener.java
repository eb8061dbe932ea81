/*
 * Runs when the delete dialog is confirmed. It removes the plan with the fragment's selectedPlanId
 * from the database and from the in-memory map, resets the selection to -1 and rebinds the list.
 */
package unnamed;

import android.content.DialogInterface;

final class NewPlansDeleteConfirmListener implements DialogInterface.OnClickListener {
    final NewPlansFragment owner;

    NewPlansDeleteConfirmListener(NewPlansFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        owner.planManager.getPlans().deletePlan(owner.selectedPlanId);
        owner.plans.remove(owner.selectedPlanId);
        owner.selectedPlanId = -1;
        owner.bindAdapter();
    }
}
