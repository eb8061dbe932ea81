/*
 * Loads one URL from the intent into a JavaScript-enabled WebView that fills the screen. When
 * "session" is true, the user's contacts key and token are added to the query.
 */
package com.zaldebex.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.MenuItem;

import unnamed.BaseActivity2;
import unnamed.ContactsUtils;
import unnamed.PreferenceStore;

/** Shows a web page (extra "url") under its title (extra "title"); "session" signs the user in to it. */
public class WebViewActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Setting a WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);

		String title = getIntent().getStringExtra("title");
		if (title != null) {
			actionBar.setTitle(title);
		}
		actionBar.setDisplayHomeAsUpEnabled(true);

		String url = getIntent().getStringExtra("url");
		if (getIntent().getBooleanExtra("session", false)) {
			// Uses "&" when the URL already has a query and "?" otherwise, so "a?b=1" becomes
			// "a?b=1&user=...&token=...".
			url += (url.contains("?") ? "&" : "?") + "user=" + ContactsUtils.getContactsKey(this) + "&token="
					+ PreferenceStore.getToken(this);
		}
		webView.loadUrl(url);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
