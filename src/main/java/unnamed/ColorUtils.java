/*
 * Replaces a color's alpha by converting the color to HSV and back, which keeps hue, saturation
 * and value and discards the old alpha.
 */
package unnamed;

import android.graphics.Color;

public final class ColorUtils {

	/** Generate a color with HSV color space into specified alpha channel.
	 * @param color the base color to lookup with hue value
	 * @param alpha the new alpha channel
	 * @return the new color with HSV color space */
	public static int colorWithAlpha(int color, int alpha) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// alpha is used as given, so callers pass a value from 0 to 255.
		return Color.HSVToColor(alpha, hsv);
	}
	
}
