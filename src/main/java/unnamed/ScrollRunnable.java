/*
 * Runnable holding a target x; run smooth-scrolls the view horizontally to x with y fixed at 0.
 */
package unnamed;

import com.zaldebex.widgets.CustomHorizontalScrollView;

/** The scheduled scroll of a CustomHorizontalScrollView; once it runs, another may be scheduled. */
public final class ScrollRunnable implements Runnable {

	private final CustomHorizontalScrollView view;
	private final int x;

	public ScrollRunnable(CustomHorizontalScrollView view, int x) {
		this.view = view;
		this.x = x;
	}

	@Override
	public void run() {
		view.smoothScrollTo(x, 0);
		// The pending flag is cleared only after the scroll has started, so the next
		// ScrollRunnable is not posted before this one runs.
		CustomHorizontalScrollView.clearScrollPending(view);
	}
}
