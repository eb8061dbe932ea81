/*
 * Shows a dialog of ways to remind the guest stored in the tapped share icon's tag. Options go
 * into a SparseArray keyed 0 push, 1 email, 2 SMS and 3 call, added only for channels the guest
 * has, and ShareOptionListener maps the chosen row back to its key.
 */
package unnamed;

import android.app.AlertDialog;
import android.util.SparseArray;
import android.view.View;

import com.zaldebex.R;

final class ShareClickListener implements View.OnClickListener {
        final GuestsAdapter adapter;
        ShareClickListener(GuestsAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onClick(View v) {
            Contact guest = (Contact) v.getTag();

            AlertDialog alert;
            // SparseArray keeps keys sorted, so the dialog lists push, email, SMS and call in that
            // order whatever the append order; a guest with isMeetsUser set and only a phone gets
            // keys 0, 2 and 3.
            SparseArray<String> actions = new SparseArray<String>();
            if (!guest.emails.emails.isEmpty()) {
                actions.append(1, adapter.activity.getString(R.string.guests_share_email));
            }

            if (guest.phone != null) {
                actions.append(2, adapter.activity.getString(R.string.guests_share_sms));
                actions.append(3, adapter.activity.getString(R.string.guestS_share_phone));
            }

            if (guest.isMeetsUser) {
                actions.append(0, adapter.activity.getString(R.string.guests_share_push));
            }

			// ShareOptionListener turns the row index back into a key with keyAt, so the string
			// array must keep the SparseArray's index order.
			alert = new AlertDialog.Builder(adapter.activity).setItems(AppUtils.toStringArray(actions), new ShareOptionListener(adapter,actions,guest)).create();
            alert.show();
        }
    }
