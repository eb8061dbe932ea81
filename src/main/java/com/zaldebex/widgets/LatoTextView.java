/*
 * A TextView that always uses Lato fonts from the assets, picked by the requested style.
 */
package com.zaldebex.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LatoTextView extends TextView {

	public LatoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LatoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LatoTextView(Context context) {
		super(context);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		if (style == Typeface.ITALIC) {
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/lato-light.ttf"));
		} else if (style == Typeface.BOLD) {
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/lato-bold.ttf"));
		} else {
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/lato-normal.ttf"));
		}
	}
}
