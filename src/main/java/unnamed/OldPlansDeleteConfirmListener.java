package unnamed;

import android.content.DialogInterface;

final class OldPlansDeleteConfirmListener implements DialogInterface.OnClickListener {
    final OldPlansFragment owner;

    OldPlansDeleteConfirmListener(OldPlansFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        owner.planManager.getPlans().deletePlan(owner.selectedPlanId);
        owner.plans.remove(owner.selectedPlanId);

        // Must be built before selectedPlanId is reset to -1. The int becomes its decimal
        // string, e.g. 42 gives "42".
        MuteRequest request = new MuteRequest(owner.activity, "" + owner.selectedPlanId);
        RequestManager.getInstance(owner.activity).addToRequestQueue(request);
        owner.selectedPlanId = -1;
        owner.bindAdapter();
    }
}
