/*
 * Confirms a remind request after it succeeds: clears the indeterminate progress indicator that
 * ShareOptionListener turned on, then shows a short invitation-sent toast.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;

/**
     * handle the success of a sent invite.
     */
    final class InviteSuccessCallback implements SuccessCallback {
        final GuestsAdapter adapter;
        InviteSuccessCallback(GuestsAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public final void onSuccess(Object result) {
            adapter.activity.setSupportProgressBarIndeterminateVisibility(false);
            Toast.makeText(adapter.activity, R.string.invite_invitation_sent, Toast.LENGTH_SHORT).show();
        }
    }
