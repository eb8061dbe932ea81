/*
 * Reports the outcome of the Facebook request dialog with one toast. Failures other than
 * cancellation get an error toast, and a result bundle holding a "request" value gets a success
 * toast. Every other case gets the cancelled toast, covering both a user cancel and a result
 * without a request.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;
import com.zaldebex.R;

final class InviteCompleteListener implements WebDialog.OnCompleteListener {

    final Context context;

    InviteCompleteListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onComplete(Bundle values, FacebookException error) {
        boolean isCancelled = true;
        if ( error != null ) {
            if ( !( error instanceof FacebookOperationCanceledException ) ) {
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.error_facebook), Toast.LENGTH_SHORT).show();
                isCancelled = false;
            }
        } else if (values.getString("request") != null) {
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.invite_dialog_title_ok), Toast.LENGTH_SHORT).show();
            isCancelled = false;
        }

        if (isCancelled) {
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.fb_request_cancelled), Toast.LENGTH_SHORT).show();
        }
    }
}
