/*
 * Dialog fragment that asks the user to answer another user's location request for a plan.
 * newInstance stores user id, request id and plan name in the arguments, and onCreate reads them
 * back into fields. onCreateDialog builds the message and three buttons: share, share all, and
 * cancel. Because the values live in the arguments, they are available again when the fragment is
 * recreated.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.zaldebex.R;

import java.text.MessageFormat;

public final class RequestLocationDialog extends SherlockDialogFragment {
    /**
     * requestId and userId are package visible so that the share button listener can read them.
     */
    int requestId;
    String userId;
    private String planName;

    public static RequestLocationDialog newInstance(String pUserId, int pRequestId,
            String eventName) {
        RequestLocationDialog prd = new RequestLocationDialog();
        Bundle args = new Bundle();
        args.putString("user_id", pUserId);
        args.putInt("request_id", pRequestId);
        args.putString("plan_name", eventName);
        prd.setArguments(args);
        return prd;
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getString("user_id");
        requestId = getArguments().getInt("request_id");
        planName = getArguments().getString("plan_name");
    }

    @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
        ContactsManager contactsMng = ContactsManager.getInstance(getActivity());
        // When no contact matches userId, the dialog is built with the guest name.
        Contact c = (Contact) contactsMng.getContactsByUserId().get(userId);
        AlertDialog adb = null;
        String s = c != null ? c.getDisplayName() : null;
        // A null or empty display name is replaced by the guest string.
        String uname = TextUtils.isEmpty(s) ? getString(R.string.plan_user_guest) : s;
        String formatStr = getString(R.string.location_request_dialog_message);
        // Argument 0 of the format is the user name and argument 1 is the plan name.
        String msg = MessageFormat.format(formatStr, uname, planName);

        adb = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.way_request_ticker)
                .setMessage(msg)
                .setPositiveButton(R.string.location_request_dialog_share,
                                    new ShareDialogClickListener(this))
                .setNeutralButton(R.string.location_request_dialog_share_all,
                                    new ShareAllDialogClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        return adb;
    }
}
