/*
 * Public fields only, with no behavior; any field left unset stays null. The date is split across
 * four separate views: day, month, hour and year.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Caches the views of a plan row for recycled rows. */
public final class PlanItemViewHolder {

	public ImageView image;
	public ImageView newSign;
	public ImageView alphaMask;
	public TextView title;
	public TextView place;
	public TextView author;
	public TextView day;
	public TextView month;
	public TextView hour;
	public TextView year;
	public LinearLayout datetimeLayout;
}
