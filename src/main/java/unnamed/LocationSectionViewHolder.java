/*
 * Keeps the header text view of one location section row for reuse.
 */
package unnamed;

import android.widget.TextView;

public final class LocationSectionViewHolder {
	
	public TextView sectionText;
}
