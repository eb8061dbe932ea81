/*
 * Caches a section header's text view on the recycled header row.
 */
package unnamed;

import android.widget.TextView;

public final class SectionHolder {
		public TextView sectionText;
}
