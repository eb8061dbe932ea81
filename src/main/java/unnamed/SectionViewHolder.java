/*
 * Holds the header text view of one contact section row for reuse.
 */
package unnamed;

import android.widget.TextView;

public final class SectionViewHolder {
	
	public TextView sectionText;
}
