/*
 * Runs once at launch behind a spinner. It counts the open, registers a notification token when
 * the intent carries "ntoken", and starts UpdateTask, which calls back onVersionChecked. That
 * method queues a version check, and its answer (or the update dialog) leads to route. route picks
 * the next screen and finishes this one.
 */
package com.zaldebex.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.zaldebex.R;
import com.zaldebex.application.MeetsApplication;

import unnamed.ApiServerMessage;
import unnamed.AppUtils;
import unnamed.BaseActivity2;
import unnamed.ErrorCallback;
import unnamed.FastActivateRequest;
import unnamed.GuestActions;
import unnamed.NotificationRequest;
import unnamed.PreferenceStore;
import unnamed.RequestError;
import unnamed.RequestManager;
import unnamed.SuccessCallback;
import unnamed.UpdateTask;
import unnamed.UserEventCounter;
import unnamed.VersionCheckRequest;
import unnamed.VersionListener;

/**
 * The launcher: migrates the stored data to this version, checks the server for a newer one, then
 * goes on to the home screen with a stored token, to the first-run profile with an invitation, and
 * to registration otherwise.
 */
public class WelcomeActivity extends BaseActivity2 implements VersionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		UserEventCounter.getInstance(context).increment("open_app");

		String ntoken = getIntent().getStringExtra("ntoken");
		if (ntoken != null) {
			RequestManager.getInstance(context).addToRequestQueue(new NotificationRequest(context, ntoken));
		}
		// The activity is passed as the listener, so the chain continues in onVersionChecked.
		new UpdateTask(this, this).execute();
	}

	@Override
	public void onVersionChecked() {
		RequestManager.getInstance(context).addToRequestQueue(new VersionCheckRequest(context, new SuccessCallback() {
			public void onSuccess(Object result) {
				route();
			}
		}, new ErrorCallback() {
			public void onError(RequestError error) {
				// Only an ApiServerMessage with error number 666 opens the update dialog. Success
				// and every other error go straight on, so a failed check never holds up the
				// start.
				if (error instanceof ApiServerMessage && ((ApiServerMessage) error).errorNumber == 666) {
					showNewVersion();
				} else {
					route();
				}
			}
		}), "WelcomeActivity");
	}

	private void showNewVersion() {
		// The dialog cannot be cancelled, so the user must pick a button. Both buttons lead to
		// route, and Update opens the store first.
		new AlertDialog.Builder(this).setMessage(R.string.welcome_new_version).setCancelable(false)
				.setPositiveButton(R.string.welcome_update, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppUtils.openMarket(context);
						route();
					}
				}).setNegativeButton(R.string.welcome_later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						route();
					}
				}).show();
	}

	private void route() {
		MeetsApplication app = (MeetsApplication) getApplication();
		// A stored token takes priority over an invitation; a pending invitation is tried only
		// when no token is stored.
		if (PreferenceStore.getToken(context) != null) {
			GuestActions.openHomeTabs(context);
			finish();
		} else if (app.planHash != null) {
			// Sends both hashes kept from the install referrer. If activation fails, the user
			// falls back to registration.
			RequestManager.getInstance(context).addToRequestQueue(new FastActivateRequest(context, app.planHash,
					app.invitationHash, new SuccessCallback() {
						public void onSuccess(Object result) {
							GuestActions.openFirstRunProfile(context, true);
							finish();
						}
					}, new ErrorCallback() {
						public void onError(RequestError error) {
							openRegister();
						}
					}), "WelcomeActivity");
		} else {
			openRegister();
		}
	}

	private void openRegister() {
		startActivity(new Intent(context, RegisterActivity.class));
		// Every path ends in finish, so Back never returns to this spinner.
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		RequestManager.getInstance(context).cancelAll("WelcomeActivity");
	}
}
