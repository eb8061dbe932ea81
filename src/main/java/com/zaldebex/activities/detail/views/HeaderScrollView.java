/*
 * Builds a collapsing two-row header over a scrolling list. A header view pinned to the top of
 * this RelativeLayout overlays a scroll view. The scroll view's vertical container starts with a
 * spacer as tall as the header, followed by an action-bar row that scrolls with the content.
 * Callers append content to the container after these two children. The scroll view reports
 * offsets to onScroll, which shrinks the pinned header toward a minimum height and raises its
 * gradient alpha as it shrinks. All three constructors build the same layout.
 */
package com.zaldebex.activities.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldebex.R;

import unnamed.ScrollListener;
import unnamed.ScrollEndListener;
import unnamed.PlanActionBar;
import unnamed.PlanHeaderView;
import unnamed.ObservableScrollView;

public class HeaderScrollView extends RelativeLayout implements ScrollListener {
    public HeaderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public HeaderScrollView(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Pixel sizes read once from resources in initLayout; onScroll clamps the header between
     * firstRowMinHeight and firstRowHeight.
     */
    private int firstRowHeight;
    private int firstRowMinHeight;
    private int secondRowHeight;

    public ObservableScrollView scrollView;
    public PlanHeaderView firstRow;
    public PlanActionBar secondRow;
    public LinearLayout container;

    public View divider;
    /** The plan's category colour, behind the header. */
    public int headerColor;
    public int scrollOffset;

    private void initLayout() {
        // init some values
        firstRowHeight = getContext().getResources().getDimensionPixelSize(R.dimen.detail_header_first_row);
        firstRowMinHeight = getContext().getResources().getDimensionPixelSize(R.dimen.detail_header_first_row_min);
        secondRowHeight = getContext().getResources().getDimensionPixelSize(R.dimen.detail_header_second_row);

        // init scroll view and container
        scrollView = new ObservableScrollView(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(lp);
        scrollView.setScrollChangeListener(this);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(getContext().getResources().getColor(R.color.sand));
        FrameLayout.LayoutParams containerParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParams);

        // add scroll view and container
        divider = new View(getContext());
        // The spacer is as tall as the full header, so the first scrolled content starts just
        // below the pinned header instead of under it.
        LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, firstRowHeight);
        divider.setLayoutParams(dp);
        // The spacer must stay at index 0 and the action bar at index 1, so that content added
        // later lands after both.
        container.addView(divider, 0);
        scrollView.addView(container);
        addView(scrollView);

        // add first row on top of the scroll view (this)
        firstRow = new PlanHeaderView(getContext());
        RelativeLayout.LayoutParams firstRowParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, firstRowHeight);
        firstRowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        firstRow.setLayoutParams(firstRowParams);
        // Added after the scroll view, so the header is drawn on top of it.
        addView(firstRow);

        // add second row to the container so that it can scroll
        secondRow = new PlanActionBar(getContext());
        LinearLayout.LayoutParams secondRowParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, secondRowHeight);
        secondRow.setLayoutParams(secondRowParams);
        // Because it lives inside the scrolled container, the action bar scrolls away while the
        // first row stays pinned.
        container.addView(secondRow, 1);
    }

    public PlanHeaderView getFirstRow() {
        return firstRow;
    }

    public PlanActionBar getSecondRow() {
        return secondRow;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public void setScrollEndListener(ScrollEndListener scrollEndListener) {
        scrollView.setScrollEndListener(scrollEndListener);
    }

    /**
     * The header shrinks by half the absolute offset. For example, with a height of 200, a minimum
     * of 100 and an offset of 60, the height becomes 170, diff is 70, the range is 100 and alpha
     * is 0.3. An offset of 300 gives 50, which is clamped to 100, so alpha is 1.
     */
    @Override
    public final void onScroll(int scrollOffset) {
        // resize top row
        int newHeight = firstRowHeight - Math.abs(scrollOffset) / 2;
        if (newHeight < firstRowMinHeight) {
            newHeight = firstRowMinHeight;
        }
        if (newHeight > firstRowHeight) {
            newHeight = firstRowHeight;
        }
        firstRow.setHeight(newHeight);

        // set gradient alpha
        float diff = newHeight - firstRowMinHeight;
        float scrollRange = firstRowHeight - firstRowMinHeight;

        // Requires the full height to exceed the minimum; if the two are equal, scrollRange is 0
        // and this float division yields NaN.
        float gradientAlpha = 1f - diff / scrollRange;
        firstRow.setGradientAlpha(gradientAlpha);
    }
}
