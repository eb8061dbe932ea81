package unnamed;

import android.widget.Toast;

import com.zaldebex.R;

/**
     * shows an error toast when the invite fails
     */
    final class InviteErrorCallback implements ErrorCallback {
        final GuestsAdapter adapter;
        InviteErrorCallback(GuestsAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public final void onError(RequestError error) {
            adapter.activity.setSupportProgressBarIndeterminateVisibility(false);
            Toast.makeText(adapter.activity, R.string.invite_invitation_error, Toast.LENGTH_SHORT).show();
        }
    }
