/*
 * Holds the views of one plan row so recycled rows skip repeated findViewById lookups.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class PlanItemHolder {
	public TextView title, date, price, location;
	public ImageView picture, statusIcon, categoryGradient;
	public View categoryColorLine;
}
