/*
 * A vertical scroll view that, on each scroll change, maps the reference view's drawing rect into
 * its own coordinates and compares it with the scroll position. The reference view has to be set
 * before the first scroll, and the view has to have at least one child.
 */
package com.zaldebex.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import unnamed.ScrollListener;

public class CustomScrollView extends ScrollView {

	private View referenceView;
	private ScrollListener listener;

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context) {
		super(context);
	}

	public void setListener(ScrollListener listener) {
		this.listener = listener;
	}

	public View getReferenceView() {
		return referenceView;
	}

	public void setReferenceView(View referenceView) {
		this.referenceView = referenceView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// A null referenceView makes the getDrawingRect call throw.
		View view = referenceView;
		Rect scrollBounds = new Rect();
		view.getDrawingRect(scrollBounds);
		// Converts the rect from the reference view's coordinates into this scroll view's
		// coordinates, so top can be compared with getScrollY.
		offsetDescendantRectToMyCoords(view, scrollBounds);

		Rect rect = scrollBounds;
		int topDetector = rect.top;

		if (topDetector >= getScrollY()) {
			int bottomDetector = rect.bottom;
			getScrollY();
			getHeight();
		}

		getChildAt(getChildCount() - 1).getBottom();
		getHeight();
		getScrollY();
	}
}
