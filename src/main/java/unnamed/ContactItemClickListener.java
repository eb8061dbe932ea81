/*
 * Opens DetailActivity for a tapped row of the contacts list and passes the row id. The app's
 * selected contact is set to null before the new screen starts.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zaldebex.activities.ProfileRegisteredActivity;
import com.zaldebex.activities.detail.DetailActivity;

public final class ContactItemClickListener implements AdapterView.OnItemClickListener {

    final ProfileRegisteredActivity activity;

    public ContactItemClickListener(final ProfileRegisteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        // Clear the selected contact
        ProfileRegisteredActivity.getApp(activity).selectedContact = null;

        // Detail view for contacts
        final Intent intent = new Intent(activity, DetailActivity.class);
        // The adapter's long row id is narrowed to int for the "id" extra, so ids above
        // Integer.MAX_VALUE wrap; for example, 2147483648 becomes -2147483648.
        intent.putExtra("id", (int) id);
        activity.startActivity(intent);
    }
}
