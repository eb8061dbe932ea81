/*
 * Writes each countdown time it is given into the register fragment's third waiting text, which
 * showWaitingState makes visible.
 */
package unnamed;

import android.widget.TextView;

import com.zaldebex.R;

final class WaitingTextListener2 implements WaitingTextListener {

    final RegisterFragment fragment;

    WaitingTextListener2(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCountdown(String time) {
        ((TextView) fragment.view.findViewById(R.id.register_waiting_text3))
                .setText(time);
    }
}
