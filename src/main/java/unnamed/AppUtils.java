/*
 * Static Android helpers with no shared state, each called on its own. They cover connectivity,
 * download-UI and installed-package checks, a store launch, keyboard hiding, task cancellation,
 * list expansion and copying. Each availability check turns its expected failure into false
 * instead of throwing.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.ActionBar;
import com.zaldebex.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppUtils {
	
	/**
	 * Copies values in index order, and SparseArray keeps its keys sorted ascending, so keys
	 * {5:"a", 2:"b"} give ["b","a"]. An empty input gives a zero-length array.
	 */
	public static String[] toStringArray(SparseArray<String> sparseString) {
		String[] stringArray = new String[sparseString.size()];
		for (int i = 0; i < sparseString.size(); i++) {
			stringArray[i] = sparseString.get(sparseString.keyAt(i));
		}
		return stringArray;
	}
	
	/**
	 * Returns true only when an active network exists and is connected or connecting. With no
	 * active network, getActiveNetworkInfo gives null, the dereference throws, and the catch logs
	 * and returns false.
	 */
	public static boolean isNetworkAvailable(Context paramContext) {
		try {
			ConnectivityManager conMgr = 
					(ConnectivityManager)paramContext.getSystemService("connectivity");
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			boolean isAvailable = activeNetwork.isConnectedOrConnecting();
			
			return isAvailable;
		} catch (Exception ex) {
			AppLog.error("Utils", ex.getMessage());
		}
		return false;
	}
	
	/**
	 * A null action bar is ignored in both branches. Going online clears the subtitle by setting
	 * it to null.
	 */
	public static void setOfflineSubtitle(boolean isOffline, ActionBar actionBar) {
		if (isOffline) {
			if (actionBar != null) {
				actionBar.setSubtitle(R.string.offline);
			}
		} else if (actionBar != null) {
			actionBar.setSubtitle(null);
		}
	}
	
	/**
	 * Looks for a launcher activity with this exact class in the downloads UI package, and any
	 * match means true. Below SDK level 9 no query is made and false is returned, as it is when
	 * the query throws.
	 */
	public static boolean isDownloadManagerAvailable(Context paramContext) {
		boolean bool = false;
		try {
			if (Build.VERSION.SDK_INT >= 9) {
				Intent mainIntent = new Intent("android.intent.action.MAIN");
				mainIntent.addCategory("android.intent.category.LAUNCHER");
				mainIntent.setClassName("com.android.providers.downloads.ui", 
						"com.android.providers.downloads.ui.DownloadList");
				List<ResolveInfo> list = paramContext.getPackageManager().queryIntentActivities(
						mainIntent, 65536);
				if ((list != null) && (list.size() > 0)) {
					bool = true;
				}			
			}
		} catch (Exception e) {
			bool = false;
		}
		return bool;
	}
	
	/**
	 * Expands every group index from 0 to getGroupCount()-1, and does nothing if either argument
	 * is null.
	 */
	public static void expandAllGroups(ExpandableListAdapter listAdapter, ExpandableListView listView) {
		if ((listAdapter != null) && (listView != null)) {
			int groupCount = listAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				listView.expandGroup(i);
			}
		}
	}
	
	/**
	 * Shallow copy: the new list holds the same element references. A null input yields an empty
	 * list rather than null.
	 */
	public static ArrayList copyList(ArrayList paramList) {
		ArrayList localArrayList = new ArrayList();
		if (paramList != null) {
			Iterator it = paramList.iterator();
			while (it.hasNext()) {
				localArrayList.add(it.next());
			}	
		}
		return localArrayList;
	}
	
	/**
	 * The field only supplies the window token that the keyboard is hidden from.
	 */
	public static void hideKeyboard(Context paramContext, EditText paramEditText) {
		((InputMethodManager)paramContext.getSystemService(Context.INPUT_METHOD_SERVICE))
		.hideSoftInputFromWindow(paramEditText.getWindowToken(), 0);
	}

	/**
	 * Cancels a pending or running task and allows its thread to be interrupted. Null and finished
	 * tasks are left alone.
	 */
	public static void cancelTask(AsyncTask<Object, Object, Object> asyncTask) {
		if (asyncTask != null) {
			if (asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				asyncTask.cancel(true);
			}
		}
	}
	
	/**
	 * Tries the market scheme first; if no activity handles it, logs and falls back to the web
	 * store page. An ActivityNotFoundException from the fallback launch is not caught and reaches
	 * the caller.
	 */
	public static void openMarket(Context context) {
		String appMarketUrl = "market://details?id=com.zaldebex";
		String currentAppUrl = "http://play.google.com/store/apps/details?id=com.zaldebex";
		try {
			context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(appMarketUrl)));
		} catch (ActivityNotFoundException exc) {
			AppLog.error("Utils", exc.getMessage());
			if (!TextUtils.isEmpty(currentAppUrl)) {
				Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(currentAppUrl));
				context.startActivity(marketIntent);
			}
		}
	}
	
	/**
	 * Detects installation by whether getApplicationInfo succeeds. The NameNotFoundException
	 * thrown for an unknown package is logged and mapped to false.
	 */
	public static boolean isPackageInstalled(Context paramContext, String paramString) {
		boolean isInstalled = false;
		try {
			paramContext.getPackageManager().getApplicationInfo(paramString, 0);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException nnfe) {
			AppLog.error("Utils", nnfe.getMessage());
			isInstalled = false;
		}
		return isInstalled;
	}
}
