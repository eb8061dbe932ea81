/*
 * A small working replacement for the SlidingMenu library's activity (not served): the activity's
 * content goes into a SlidingMenu whose menu is the behind view. Only the members that the app
 * calls.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	/** Views of the menu are found as well as the content's. */
	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		return view != null || slidingMenu == null ? view : slidingMenu.findViewById(id);
	}

	public void setBehindContentView(int layoutResId) {
		setBehindContentView(getLayoutInflater().inflate(layoutResId, null));
	}

	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
	}

	/** The action bar stays with the content. */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Without a menu the content is left as it is, where the library throws
		// IllegalStateException unless setBehindContentView and setContentView were both called in
		// onCreate.
		if (slidingMenu != null && slidingMenu.getParent() == null) {
			ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
			while (content.getChildCount() > 0) {
				View child = content.getChildAt(0);
				content.removeViewAt(0);
				slidingMenu.addView(child, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			content.addView(slidingMenu);
		}
	}
}
