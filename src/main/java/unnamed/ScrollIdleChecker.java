/*
 * Polling task for ObservableScrollView. Each run compares the scroll offset with lastScrollY and
 * reposts itself after 40 ms while the offset still changes. It stops once two reads match, and it
 * reports the offset to the scroll listener on every run, including the last.
 */
package unnamed;

final class ScrollIdleChecker implements Runnable {
    final ObservableScrollView scrollView;

    ScrollIdleChecker(ObservableScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        int newScrollY = scrollView.getScrollY();
        if (scrollView.lastScrollY - newScrollY == 0) {
            //Finished scrolling
            scrollView.removeCallbacks(scrollView.scrollCheckTask);
        } else {
            scrollView.lastScrollY = newScrollY;
            scrollView.postDelayed(scrollView.scrollCheckTask, 40);
        }
        if (scrollView.scrollListener != null) {
            scrollView.scrollListener.onScroll(newScrollY);
        }
    }
}
