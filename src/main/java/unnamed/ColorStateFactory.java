/*
 * Builds a StateListDrawable that shows the color with its alpha replaced by 100 when focused or
 * pressed, and the full color otherwise. The lighter color comes from ColorUtils.colorWithAlpha.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public final class ColorStateFactory {

	/** Create an Android valid drawable from an instance of {@link ColorDrawable} 
	 * bundled with state drawables.
	 * @param color the Integer representation of ARGB color
	 * @return the ready {@link StateListDrawable} */
	public static StateListDrawable createStateDrawable(int color) {
		// Create a StateListDrawable
		StateListDrawable drawable = new StateListDrawable();
		
		// Create a mid color for the focused and pressed states
		int midColor = ColorUtils.colorWithAlpha(color, 100);
		
		// Add the focused and pressed state drawables
		drawable.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(midColor));
		drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(midColor));
		
		// Add the default state drawable
		drawable.addState(StateSet.WILD_CARD, new ColorDrawable(color));
		
		return drawable;
	}
	
}
