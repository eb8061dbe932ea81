/*
 * Request error asking for credentials to be entered again; its message is fixed text when an
 * intent is held, else the parent's message.
 */
package unnamed;

import android.content.Intent;

public final class CredentialsRequiredException extends RequestError {
	public CredentialsRequiredException() {
	}

	public CredentialsRequiredException(ApiResponse response) {
		super(response);
	}

	private Intent intent;

	@Override
	public String getMessage() {
		return intent != null ? "User needs to (re)enter credentials." : super.getMessage();
	}
}
