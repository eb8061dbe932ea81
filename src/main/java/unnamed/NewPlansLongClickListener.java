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
        // Only child rows are handled; a group header falls through to return false.
        if (ExpandableListView.getPackedPositionType(id) ==
                ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            // This is the index within the group. It is used as the key into plans and by the
            // delete listener.
            int plan = ExpandableListView.getPackedPositionChild(id);

            owner.selectedPosition = plan;

            // Removal is offered only for plans marked "deleted".
            if (owner.plans != null && owner.plans.get(owner.selectedPosition).timezone.equals("deleted")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
                builder.setMessage(R.string.delete_plan_from_list);

                builder.setPositiveButton(android.R.string.ok, new NewPlansDeleteConfirmListener(owner))
                        .setNegativeButton(android.R.string.cancel, new NewPlansDeleteCancelListener(owner));
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }
        }
        return false;
    }
}
