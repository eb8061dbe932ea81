/*
 * Stand-in for a PopupMenu in ActionBarSherlock's widget package, which ABS 4.4.0 does not ship: the
 * platform's PopupMenu, with its menu and items seen through ABS's menu types. Only the members
 * that the app calls.
 */
package com.actionbarsherlock.widget;

import android.content.Context;
import android.view.View;

import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class PopupMenu {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(MenuItem item);
	}

	private final Context context;
	private final android.widget.PopupMenu popup;
	private final MenuWrapper menu;

	public PopupMenu(Context context, View anchor) {
		this.context = context;
		popup = new android.widget.PopupMenu(context, anchor);
		menu = new MenuWrapper(popup.getMenu());
	}

	public MenuInflater getMenuInflater() {
		return new MenuInflater(context);
	}

	public Menu getMenu() {
		return menu;
	}

	public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
		popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(android.view.MenuItem item) {
				// Looks the item up by id, so when two items share an id the listener gets the
				// first of them, where the platform's PopupMenu passes the very item tapped.
				return listener.onMenuItemClick(menu.findItem(item.getItemId()));
			}
		});
	}

	public void show() {
		popup.show();
	}
}
