/*
 * Handles a click on a selected-item view by deselecting the id string kept as the view's tag,
 * then telling the contacts adapter its data changed so the rows are redrawn.
 */
package unnamed;

import android.view.View;

import com.zaldebex.activities.selection.NewSelectContactsActivity;

public final class SectionClickListener implements View.OnClickListener {

    final NewSelectContactsActivity activity;

    public SectionClickListener(NewSelectContactsActivity newselectcontactsactivity) {
          activity = newselectcontactsactivity;
    }

    @Override
    public final void onClick(View view) {
          NewSelectContactsActivity.deselectContact(activity, (String)view.getTag());
          NewSelectContactsActivity.getContactsAdapter(activity).notifyDataSetChanged();
    }
}
