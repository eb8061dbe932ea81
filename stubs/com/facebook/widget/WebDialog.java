/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be reached here). No session opens by
 * itself: opening one calls back closed, as a login the user declined. Only a test's own call to
 * Session.signIn signs a user in; the Graph requests the app makes then answer from that user and
 * their friends. Only the members that the app calls.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/** The requests dialog: Facebook can't be reached, so closing it answers as a cancel. */
public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private OnCompleteListener listener;

	WebDialog(Context context) {
		super(context);
		TextView text = new TextView(context);
		text.setText("Facebook can't be reached");
		text.setPadding(24, 24, 24, 24);
		setContentView(text);
		// Never sends; every dismissal reports a cancel with null values, where the SDK's dialog
		// returns the request's values on success.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onComplete(null, new FacebookOperationCanceledException("Closed"));
				}
			}
		});
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	public static class RequestsDialogBuilder {
		private final Context context;

		/**
		 * Session and parameters are dropped.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
		}

		public WebDialog build() {
			return new WebDialog(context);
		}
	}
}
