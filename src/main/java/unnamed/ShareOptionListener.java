/*
 * Runs the option picked in the share dialog, turning the dialog row index into the action key
 * that ShareClickListener assigned. Keys 0 and 1 queue a RemindRequest for the plan over the named
 * channel and show a progress indicator that InviteSuccessCallback or InviteErrorCallback later
 * hides. Keys 2 and 3 hand the guest's phone number to SMS or to the dialer.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import com.zaldebex.R;

/**
     * Reminds the guest of the plan via push, email or SMS, or dials their number.
     */
    final class ShareOptionListener implements DialogInterface.OnClickListener {
        final SparseArray actions;
        final Contact guest;
        final GuestsAdapter adapter;
        ShareOptionListener(GuestsAdapter adapter, SparseArray actions, Contact guest) {
            this.adapter = adapter;
            this.actions = actions;
            this.guest = guest;
        }
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Logged for every choice, before the channel is resolved.
            Analytics.getInstance(adapter.activity).sendEvent(R.string.ga_event_guests_remember);
            // which is the dialog row: with keys 0, 2 and 3, row 1 maps to key 2 and sends an SMS.
            switch (actions.keyAt(which)) {
            case 0:
                adapter.activity.setSupportProgressBarIndeterminateVisibility(true);
                RemindRequest inviteMeets = new RemindRequest(adapter.activity, adapter.plan.id, "meets", guest, new InviteSuccessCallback(adapter), new GuestsAdapter.InviteErrorCallback(adapter));
                // Both remind channels queue under the same request tag.
                RequestManager.getInstance(adapter.activity).addToRequestQueue(inviteMeets, "ContactsTotalGuestsAdapter");

                break;
            case 1:
                adapter.activity.setSupportProgressBarIndeterminateVisibility(true);
                RemindRequest invite = new RemindRequest(adapter.activity, adapter.plan.id, "email", guest, new InviteSuccessCallback(adapter), new GuestsAdapter.InviteErrorCallback(adapter));
                RequestManager.getInstance(adapter.activity).addToRequestQueue(invite, "ContactsTotalGuestsAdapter");

                break;
            case 2:
                // SmsUtils puts a '+' before the stored number when missing.
                SmsUtils.sendSms(adapter.activity, guest.phone.toString(), adapter.plan.formatInvitation(adapter.activity, true));
                break;
            case 3:
                {
                    Context context = adapter.activity;
                    String phone = guest.phone.toString();
                    if (context != null) {
                        // Opens the dialer, prefixing the number with '+' when missing
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // Adds '+' unless the number already starts with it: 5551234 becomes
                        // tel:+5551234, while +5551234 is left unchanged.
                        intent.setData(Uri.parse("tel:" + (phone.indexOf('+') != 0 ? "+" + phone : phone)));
                        context.startActivity(intent);
                    }
                    break;
                }
            default:
                break;
            }
        }
    }
