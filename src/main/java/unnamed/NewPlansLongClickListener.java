/*
 * Offers removal of a plan from the new plans list on long press. Only child rows are considered.
 * The plan id taken from the row's packed id is stored as the fragment's selectedPlanId. Only a
 * plan whose timezone is "deleted" gets the confirm dialog, whose OK and Cancel listeners act on
 * that stored id.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.zaldebex.R;

final class NewPlansLongClickListener implements AdapterView.OnItemLongClickListener {
    final NewPlansFragment owner;

    NewPlansLongClickListener(NewPlansFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View clickedView,
                                         final int position, final long id) {
        if (ExpandableListView.getPackedPositionType(id) ==
                ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            // The row's id packs the child id, which the adapter makes the plan id. It is the key
            // into plans and is used by the delete listener.
            int planId = ExpandableListView.getPackedPositionChild(id);

            // Stored even when no dialog follows, so selectedPlanId may name a plan that was never
            // offered for removal.
            owner.selectedPlanId = planId;

            if (owner.plans != null && owner.plans.get(owner.selectedPlanId).timezone.equals("deleted")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
                builder.setMessage(R.string.delete_plan_from_list);

                builder.setPositiveButton(android.R.string.ok, new NewPlansDeleteConfirmListener(owner))
                        .setNegativeButton(android.R.string.cancel, new NewPlansDeleteCancelListener(owner));
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }
        }
        // Returning false leaves group rows and plans that are not deleted unconsumed.
        return false;
    }
}
