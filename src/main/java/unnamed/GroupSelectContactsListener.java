/*
 * Click handler on the group screen that opens SelectContactsActivity with the current member ids.
 * When the group is being edited, the typed name is saved to the activity first. The ids are then
 * copied into a new list, passed as the "selected_ids" extra, and the activity is started for a
 * result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.zaldebex.activities.GroupActivity;
import com.zaldebex.activities.SelectContactsActivity;

import java.util.ArrayList;

public final class GroupSelectContactsListener implements View.OnClickListener {

    /** The activity this listener belongs to. */
    final GroupActivity activity;

    public GroupSelectContactsListener(final GroupActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View view) {
        // update group name object if needed
        if (GroupActivity.isEditing(activity)) {
            GroupActivity.setGroupName(activity, GroupActivity
                  .getGroupNameEdit(activity).getText().toString());
        }

        // start contacts selection activity
        final Intent intent = new Intent(activity, SelectContactsActivity.class);
        // putStringArrayListExtra takes an ArrayList, so the member ids are copied into one; no
        // members gives an empty extra.
        final ArrayList<String> selectedIdsConverted = new ArrayList<String>();
        for (final String id
                : GroupActivity.getMemberIds(activity)) {
            selectedIdsConverted.add(id);
        }
        intent.putStringArrayListExtra("selected_ids",
                selectedIdsConverted);
        // The result comes back to the activity with request code 0.
        activity.startActivityForResult(intent, 0);
    }
}
