/*
 * Dialog button listener that makes the host LocationActivity share the user's location; the cast
 * throws if the fragment sits in any other activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.zaldebex.activities.location.LocationActivity;

final class ShareAllDialogClickListener implements DialogInterface.OnClickListener {
    final RequestLocationDialog fragment;

    ShareAllDialogClickListener(RequestLocationDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        ((LocationActivity) fragment.getActivity()).shareLocation();
    }
}
