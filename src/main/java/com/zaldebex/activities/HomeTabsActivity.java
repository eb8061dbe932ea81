/*
 * Hosts the app's five main tabs and routes whatever launched it. Without a stored token the user
 * is sent to WelcomeActivity. Otherwise onStart handles the intent (a plan id extra, an engagement
 * notification or a plan link) and downloads a plan whose hash the application holds. Only when
 * neither applied does it consider Play Services and at most one event dialog. Plan links are
 * resolved against the local plan table first and downloaded when unknown, and extras are cleared
 * after handling so a later start does not replay them.
 */
package com.zaldebex.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.actionbarsherlock.view.MenuItem;
import com.zaldebex.R;
import com.zaldebex.activities.detail.DetailActivity;
import com.zaldebex.application.MeetsApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppDatabaseHelper;
import unnamed.BaseActivity2;
import unnamed.BaseFragment;
import unnamed.ContactsFragment;
import unnamed.CreateEventDialog;
import unnamed.DownloadPlanErrorListener;
import unnamed.DownloadPlanRequest;
import unnamed.DownloadPlanResponseListener;
import unnamed.EngagementCancelListener;
import unnamed.EngagementOkListener;
import unnamed.EventDialog;
import unnamed.GcmUtils;
import unnamed.MyPlansFragment;
import unnamed.NotificationRequest;
import unnamed.PreferenceStore;
import unnamed.ProfileEventDialog;
import unnamed.PublicPlansSlidingFragment;
import unnamed.RateEventDialog;
import unnamed.RequestManager;
import unnamed.ShareEventPrompt;
import unnamed.TabNavigator;

public class HomeTabsActivity extends BaseActivity2 {
	private AppDatabaseHelper session;
	private ProgressDialog progressDialog;
	public TabHost tabHost;
	public TabNavigator tabManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    this.requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setSupportProgressBarIndeterminateVisibility(false);

		setContentView(R.layout.activity_home_tabs);
		actionBar.setIcon(R.drawable.action_bar_logo);

		session = AppDatabaseHelper.getInstance(this);

		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();

		// Tabs are registered through the navigator in display order; "add" and "settings" both
		// use the bare BaseFragment class.
		tabManager = new TabNavigator(this, tabHost);

		TabSpec tabSpec;
		tabSpec = tabHost.newTabSpec("contacts");
		tabSpec.setIndicator(TabNavigator.createIndicator(tabManager,
		        "contacts"));
		tabManager.addTab(tabSpec, ContactsFragment.class);

		tabSpec = tabHost.newTabSpec("plans");
		tabSpec.setIndicator(TabNavigator.createIndicator(tabManager,
		        "plans"));
		tabManager.addTab(tabSpec, MyPlansFragment.class);

		tabSpec = tabHost.newTabSpec("add");
		tabSpec.setIndicator(TabNavigator.createIndicator(tabManager,
		        "add"));
		tabManager.addTab(tabSpec, BaseFragment.class);

		tabSpec = tabHost.newTabSpec("history");
		tabSpec.setIndicator(TabNavigator.createIndicator(tabManager,
		        "history"));
		tabManager.addTab(tabSpec, PublicPlansSlidingFragment.class);

		tabSpec = tabHost.newTabSpec("settings");
		tabSpec.setIndicator(TabNavigator.createIndicator(tabManager,
		        "settings"));
		tabManager.addTab(tabSpec, BaseFragment.class);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Selects the tab the navigator last recorded; onRestoreInstanceState, which Android calls
		// after onStart, can then override it with the saved tag.
		tabHost.setCurrentTabByTag(tabManager.currentTab);
		if (PreferenceStore.getToken(context) == null) {
			Intent intent = new Intent(context, WelcomeActivity.class);
			startActivity(intent);
			// finish() keeps this activity out of the back stack until a token exists.
			finish();
		} else {
			// True whenever the intent carried any extras or data, which also holds back the Play
			// Services check and the dialogs below.
			boolean activityOpened = handleIntent(getIntent());
			MeetsApplication meetsApplication = (MeetsApplication) getApplication();
			// A pending plan hash (from the install referrer) is handled once, then cleared so later starts do
			// not download again.
			boolean fromPush = meetsApplication.planHash != null;
			if (fromPush) {
				downloadPlan(new String[] { meetsApplication.planHash, meetsApplication.invitationHash });
				meetsApplication.planHash = null;
			}
			
			boolean isPlayServicesAvailable = GcmUtils
			        .isPlayServicesAvailable(context);
			// The Play Services prompt runs only when services are unavailable and the start is a
			// plain one, with no handled intent and no pending plan hash.
			if (!activityOpened && !fromPush && !isPlayServicesAvailable) {
				GcmUtils.checkPlayServices(this);
			}

			EventDialog eventDialog = null;
			// Needs Play Services and a plain start. The checks run in priority order and the
			// first that passes wins, so at most one of profile, create, rate or share shows per
			// start.
			if (isPlayServicesAvailable && !activityOpened && !fromPush) {
				if (ProfileEventDialog.shouldShowProfile(context)) {
					eventDialog = new ProfileEventDialog(context);
				} else if (CreateEventDialog.shouldShowCreate(context)) {
					eventDialog = new CreateEventDialog(context);
				} else if (RateEventDialog.shouldShowRate(context)) {
					eventDialog = new RateEventDialog(context);
				} else if (ShareEventPrompt.shouldShowPrompt(context)) {
					eventDialog = new ShareEventPrompt(context);
				}
			}

			if (eventDialog != null) {
				eventDialog.show();
			}

			// Removes every extra from getIntent() so a stop and restart does not open the same
			// detail or engagement dialog again.
			clearIntentExtras();
		}
	}
	
	@Override
    protected void onStop() {
		super.onStop();
		RequestManager.getInstance(context).cancelAll("HomeTabsActivity");
    } 

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
		clearIntentExtras();
	}

	@SuppressLint("NewApi")
	private boolean handleIntent(Intent intent) {
		boolean result = false;

		Bundle extras = intent.getExtras();
		boolean hasExtras = extras != null;
		if (hasExtras) {
			// plan_id is checked before engagement, so an intent holding both only opens the
			// detail. The extra is removed so it is not handled twice.
			if (extras.containsKey("plan_id")) {
				int planId = extras.getInt("plan_id");
				openDetail(planId, "new");
				intent.removeExtra("plan_id");
			} else if (extras.containsKey("engagement")) {
				String ntoken = extras
						.getString("ntoken");
				String title = extras
						.getString("title");
				String body = extras.getString("body");
				final String action = extras
						.getString("action");

				new AlertDialog.Builder(this)
						.setTitle(title)
						.setMessage(body)
						.setPositiveButton(android.R.string.ok,
								new EngagementOkListener(this, action))
						.setNegativeButton(android.R.string.cancel,
								new EngagementCancelListener(this)).create()
						.show();

				// The notification token is reported whichever button is pressed, and this request
				// is queued without the activity's tag.
				NotificationRequest request = new NotificationRequest(context,
						ntoken);
				RequestManager.getInstance(context).addToRequestQueue(request);
			}
		}

		boolean hasData = intent.getData() != null;
		if (hasData) {
			String uriString = intent.getData().toString();
			String[] data = null;

			// Groups: 1 is the scheme (http, https or zaldebex), 2 is a host containing "meets" or
			// the literal "plan", then one character from [h|p|e]. Group 3 is the token and group
			// 4 an optional second word. For a path ending "/p/abc/def", group 3 is "abc" and
			// group 4 is "def".
			Pattern pattern = Pattern
					.compile("^(https?|meetsapp)://(.*meets.*|plan)/[h|p|e]/(\\w*)/?(\\w*)/?$");
			Matcher matcher = pattern.matcher(uriString);
			if (matcher.matches()) {
				data = new String[] { matcher.group(3), matcher.group(4) };
			}

			if (data != null) {
				String token = data[0];
				if (!TextUtils.isEmpty(token)) {
					// A known hash opens the local plan directly. getPlanIdByHash returns -1 for
					// an unknown one, which downloads using both captured words.
					int planId = session.getPlans().getPlanIdByHash(token);
					if (planId != -1) {
						openDetail(planId, null);
					} else {
						downloadPlan(data);
					}
				} else {
					openWebPage(uriString);
				}
			} else {
				openWebPage(uriString);
			}
			// Clearing the data keeps the same link from being handled again on the next start.
			intent.setData(null);
		}

		// Any extras count, even keys that neither branch above matched.
		result = hasExtras || hasData;
		return result;
	}

	private void openDetail(int id, final String type) {
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("id", id);
		// Only plan_id launches pass "new"; link launches pass null and send no type extra.
		if (!TextUtils.isEmpty(type)) {
			intent.putExtra("type", type);
		}
		startActivity(intent);
	}

	private void openWebPage(String uriString) {
		String scheme = Uri.parse(uriString).getScheme();
		// Only http and https go to the WebView. A zaldebex URI that fails the pattern is dropped
		// silently.
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return;
		}
		Intent webIntent = new Intent(this, WebViewActivity.class);
		webIntent.putExtra("url", uriString);
		startActivity(webIntent);
	}

	private void clearIntentExtras() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				intent.removeExtra(key);
			}
		}
	}

	public static TabHost getTabHost(HomeTabsActivity instance) {
		return instance.tabHost;
	}

	public static void openDetailTab(HomeTabsActivity instance, int id) {
		instance.openDetail(id, null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tab", tabHost.getCurrentTabTag());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("tab")) {
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// No menu action is handled by this activity, the home button included.
    	return false;
    }
    
	@Override
	public final void setOfflineMode(boolean offline) {
		super.setOfflineMode(offline);
	}
	
	@Override
	public void onBackPressed() {
	    // Back sends the whole task to the background instead of finishing the tab host.
	    moveTaskToBack(true);
	}
	
	private void downloadPlan(String[] data) {
		// Each call creates a new dialog and overwrites the field, which getProgressDialog hands
		// out.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.plan_downloading_progress));
		progressDialog.show();

		// data holds a hash and a second value: the invitation hash in the pending case, or the
		// link's second word.
		DownloadPlanRequest request = new DownloadPlanRequest(context, data,
				new DownloadPlanResponseListener(this),
				new DownloadPlanErrorListener(this));
		// The tag matches the cancelAll in onStop, so a download still running when the activity
		// stops is dropped.
		RequestManager.getInstance(context).addToRequestQueue(request,
				"HomeTabsActivity");
	}

	public static ProgressDialog getProgressDialog(HomeTabsActivity instance) {
		return instance.progressDialog;
	}
	
	public static AppDatabaseHelper getSession(HomeTabsActivity instance) {
		return instance.session;
	}
}
