/*
 * A small working replacement for the SlidingMenu library (not served): a side menu beside the
 * content, shown and hidden with its open and close listeners called. Only the members that the
 * app calls; the first child given in a layout is the content, the others make the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private final FrameLayout menu;
	private int behindOffset;
	private int mode = LEFT;
	private OnOpenListener openListener;
	private OnCloseListener closeListener;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		menu = new FrameLayout(context);
		menu.setVisibility(View.GONE);
		menu.setBackgroundColor(0xFFF5F5F5);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		while (getChildCount() > 1) {
			View child = getChildAt(1);
			removeViewAt(1);
			menu.addView(child);
		}
		placeMenu();
	}

	private void placeMenu() {
		if (menu.getParent() != null) {
			removeView(menu);
		}
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(mode == RIGHT ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
		params.setMargins(mode == RIGHT ? behindOffset : 0, 0, mode == RIGHT ? 0 : behindOffset, 0);
		addView(menu, params);
	}

	/** The menu's content, shown beside the content when the menu opens. */
	public void setMenu(View view) {
		menu.removeAllViews();
		menu.addView(view);
	}

	public void setMode(int mode) {
		this.mode = mode;
		placeMenu();
	}

	/** How much of the content stays in sight while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		placeMenu();
	}

	/**
	 * This and the next four setters do nothing here, where the library draws a shadow, fades,
	 * scrolls the menu and sets the touch margin.
	 */
	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setTouchmodeMarginThreshold(int threshold) {
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	/**
	 * Taken as the one menu's open listener; in the library it fires only for the secondary menu.
	 */
	public void setSecondaryOnOpenListner(OnOpenListener listener) {
		openListener = listener;
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		if (!isMenuShowing()) {
			// Shows at once, with no slide.
			menu.setVisibility(View.VISIBLE);
			menu.bringToFront();
			if (openListener != null) {
				openListener.onOpen();
			}
		}
	}

	public void showContent() {
		if (isMenuShowing()) {
			menu.setVisibility(View.GONE);
			if (closeListener != null) {
				closeListener.onClose();
			}
		}
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}
