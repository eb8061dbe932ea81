/*
 * Static helpers that read the context's display metrics to convert dp into pixels and to report
 * the screen width.
 */
package unnamed;

import android.content.Context;

public final class DensityUtils {

	public static int dpToPx(Context context, int dp) {
		// Rounded to the nearest pixel: 4 dp at density 1.5 gives 6 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The gap between grid cells. */
	public static int getSpacing(Context context) {
		return dpToPx(context, 4);
	}
}
