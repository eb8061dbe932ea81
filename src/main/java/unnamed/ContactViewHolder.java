/*
 * Holds the views of one contact row; they are found once when the row is inflated and reused each
 * time the row is recycled.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ContactViewHolder {

	public ImageView photo;

	public ImageView statusIcon;

	public View grayLayer;

	public TextView nameText;

	public TextView statusText;
}
