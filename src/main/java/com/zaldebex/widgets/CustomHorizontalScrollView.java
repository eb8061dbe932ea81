/*
 * A horizontal scroll view that records the direction of its last scroll and whether a finger is
 * down, and passes each new x offset to a PlanListener. scheduleScroll posts a single delayed
 * ScrollRunnable. Further requests are dropped until clearScrollPending resets the flag.
 */
package com.zaldebex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import unnamed.PlanListener;
import unnamed.ScrollRunnable;

public class CustomHorizontalScrollView extends HorizontalScrollView {

	private boolean scrollPending = false;
	private int lastScrollX = 0;
	public boolean scrolledRight = true;
	/** True while a finger is on the view. */
	public boolean isTouching;

	private PlanListener listener;

	/**
	 * Always returns false after resetting the flag, so a new scheduleScroll call can post again.
	 */
	public static boolean clearScrollPending(CustomHorizontalScrollView view) {
		view.scrollPending = false;
		return false;
	}

	public CustomHorizontalScrollView(Context context) {
		super(context);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void scheduleScroll(final int x) {
		// Requests made while one is pending are ignored, not queued, so the later target x is
		// lost.
		if (!scrollPending) {
			scrollPending = true;
			postDelayed(new ScrollRunnable(this, x), 100);
		}
	}

	public PlanListener getListener() {
		return listener;
	}

	public void setListener(PlanListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Any masked action other than UP or CANCEL, including MOVE and POINTER_DOWN, counts as
		// touching.
		isTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Uses <=, so a scroll with no change in x, for example from 50 to 50, still counts as
		// rightward.
		scrolledRight = lastScrollX <= l;
		lastScrollX = l;
		if (listener != null) listener.onScrolled(l);
	}
}
