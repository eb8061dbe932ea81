/*
 * Shows a long toast with the connection-error string whenever a request fails, using the context
 * taken from the select-contacts activity; the error's details are not read.
 */
package unnamed;

import android.widget.Toast;

import com.zaldebex.R;
import com.zaldebex.activities.selection.NewSelectContactsActivity;

public final class ConnectionErrorHandler implements ErrorCallback {
	final NewSelectContactsActivity activity;
	
	public ConnectionErrorHandler(NewSelectContactsActivity newselectcontactsactivity) {
		activity = newselectcontactsactivity;
	}
	
	@Override
	public final void onError(RequestError requestError) {
		Toast.makeText(NewSelectContactsActivity.getPlanContext(activity), R.string.connection_error, Toast.LENGTH_LONG).show();
	}
}
