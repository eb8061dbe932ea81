/*
 * Runs after a block or unblock request succeeds. It flips the activity's blocked flag, writes the
 * new flag to the contacts table, retitles the block menu item, shows a matching toast, copies the
 * flag onto the shown profile and clears the contacts cache. Every step after the flip reads
 * isBlocked again, so the flip must come first.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.ProfileRegisteredActivity;

public final class BlockToggleCallback implements SuccessCallback {

    final ProfileRegisteredActivity activity;

    public BlockToggleCallback(final ProfileRegisteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final Object result) {

        // Hide the progress indicator
        activity.setSupportProgressBarIndeterminateVisibility(false);

        // Toggle blocked status
        ProfileRegisteredActivity.setBlocked(activity, !ProfileRegisteredActivity.isBlocked(activity));

        // Update SQLite database
        ContactsAdapter contactsAdapter = ProfileRegisteredActivity.getPlansStore(activity).getContacts();
        // The profile's meetsId string is parsed to a long; a non-numeric value throws
        // NumberFormatException here, after the flag has already been flipped but before the
        // database is written.
        long meetsId = Long.parseLong(ProfileRegisteredActivity.getProfile(activity).meetsId);
        boolean blocked = ProfileRegisteredActivity.isBlocked(activity);

        ContentValues values = new ContentValues();
        values.put("blocked", blocked ? 1 : 0);

        SQLiteDatabase database = contactsAdapter.database.getWritableDatabase();
        // Only rows whose meets_id equals this id get the new blocked value, stored as 1 or 0.
        database.update("contacts", values, "meets_id=" + meetsId, null);

        // Update contact view
        ProfileRegisteredActivity.getBlockItem(activity).setTitle(
                ProfileRegisteredActivity.isBlocked(activity) ? R.string.profile_button_unblock : R.string.profile_button_block);

        // Show a confirmation toast
        Toast.makeText(activity.context, ProfileRegisteredActivity.isBlocked(activity) ? R.string.profile_contact_blocked :
                R.string.profile_contact_unblocked, Toast.LENGTH_SHORT).show();

        // Update the selected contact
        ProfileRegisteredActivity.getProfile(activity).blocked = ProfileRegisteredActivity.isBlocked(activity);
        ContactsManager.getInstance(activity.context).clearCache();
    }
}
