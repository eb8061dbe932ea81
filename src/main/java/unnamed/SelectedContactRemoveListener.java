package unnamed;

import android.view.View;

import com.zaldebex.activities.SelectContactsActivity;

/**
 * A click listener for remove buttons of selected contacts.
 */
public final class SelectedContactRemoveListener implements View.OnClickListener {

    /**
     * A handle of the main {@link SelectContactsActivity}.
     */
    final SelectContactsActivity activity;

    /**
     * Creates a new click listener for selected contact remove buttons.
     *
     * @param activity the parent activity.
     */
    public SelectedContactRemoveListener(final SelectContactsActivity activity) {
        this.activity = activity;
    }

    /**
     * The view's tag must be the contact's String key, the same key used for the preview and the
     * selected ids. A tag of any other type throws ClassCastException. Both entries are removed
     * before the adapter is notified, so the list redraws with the contact unselected.
     */
    @Override
    public final void onClick(final View v) {

        // Grab the value
        final String value = (String) v.getTag();

        // Remove the corresponding contact preview
        SelectContactsActivity.removePreview(activity, value);

        // Remove this contact from the selected set
        SelectContactsActivity.getSelectedIds(activity).remove(value);

        // Inform the expandable adapter
        SelectContactsActivity.getExpandableAdapter(activity).notifyDataSetChanged();

    }
}
