/*
 * Scroll view that reports scroll offsets to a ScrollListener and tells a ScrollEndListener when
 * the bottom is near. After a fling it posts ScrollIdleChecker, which uses lastScrollY to keep
 * reporting offsets until they stop changing.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

public final class ObservableScrollView extends ScrollView {

    Runnable scrollCheckTask = new ScrollIdleChecker(this);
    ScrollListener scrollListener;
    private ScrollEndListener scrollEndListener;
    int lastScrollY;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public final void setScrollChangeListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public final void setScrollEndListener(ScrollEndListener listener) {
        scrollEndListener = listener;
    }

    @Override
    public final void fling(int velocityY) {
        super.fling(velocityY);
        post(scrollCheckTask);
    }

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(t);
        }
        View bottomChild = getChildAt(getChildCount()-1);
        // The end listener fires on every scroll change while the last child's bottom is less than
        // 100 pixels below the visible bottom edge, so it can fire many times in a row.
        if (bottomChild != null && bottomChild.getBottom() - (getHeight() + getScrollY()) < 100) {
            if (scrollEndListener != null) {
                scrollEndListener.onScrollEnd();
            }
        }
    }
}
