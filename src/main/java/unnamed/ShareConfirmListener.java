/*
 * Handles the confirm button of the share prompt.
 */
package unnamed;

import android.content.DialogInterface;

import com.zaldebex.R;

final class ShareConfirmListener implements DialogInterface.OnClickListener {

    final ShareEventPrompt prompt;

    ShareConfirmListener(ShareEventPrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The positive answer is recorded before the share chooser opens, using two resource
        // strings and a fixed text argument.
        this.prompt.recordPositive();
        ShareUtils.share(this.prompt.context,
                this.prompt.context.getString(R.string.share_app_using),
                this.prompt.context.getString(R.string.share_app_subject),
                "http://app.example");
        // The "Ok" event is tracked and the dialog is closed after sharing starts.
        this.prompt.trackEvent("DialogShare", "Ok");
        dialog.cancel();
    }
}
