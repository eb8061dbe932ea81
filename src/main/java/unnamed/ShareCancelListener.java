/*
 * Handles the cancel button of the share prompt.
 */
package unnamed;

import android.content.DialogInterface;

final class ShareCancelListener implements DialogInterface.OnClickListener {

    final ShareEventPrompt prompt;

    ShareCancelListener(ShareEventPrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A negative answer is recorded before the event is tracked and the dialog closes.
        this.prompt.recordNegative();
        this.prompt.trackEvent("DialogShare", "Cancel");
        dialog.cancel();
    }
}
