/*
 * An ExpandableListView that builds itself on a context wrapped with the FastscrollThemedListView
 * style.
 */
package com.zaldebex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.ExpandableListView;

import com.zaldebex.R;

public class ThemedExpandableListView extends ExpandableListView {
	
    public ThemedExpandableListView(Context context, AttributeSet attrs,
            int defStyle) {
        // The wrapper is created before super, so XML attributes and defaults resolve against the
        // themed context while the view is being built.
        super(new ContextThemeWrapper(context, R.style.FastscrollThemedListView), attrs, defStyle);
    }

    public ThemedExpandableListView(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.FastscrollThemedListView), attrs);
    }

    public ThemedExpandableListView(Context context) {
        super(new ContextThemeWrapper(context, R.style.FastscrollThemedListView));
    }

}
