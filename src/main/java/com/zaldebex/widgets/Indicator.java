/*
 * A row of indicator children in which one child at a time is marked as selected.
 */
package com.zaldebex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class Indicator extends LinearLayout {

	public Context context;
	/**
	 * Must be set to the number of children before setSelected is called, because it is the only
	 * bound check.
	 */
	public int count;

	private int selectedIndex;

	public Indicator(Context context) {
		super(context);
		this.context = context;
	}

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setSelected(int index) {
		// An index at or above count is ignored; a negative index is not rejected.
		if (index < count) {
			getChildAt(selectedIndex).setSelected(false);
			getChildAt(index).setSelected(true);
			selectedIndex = index;
		}
	}
}
