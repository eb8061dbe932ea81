/*
 * Caches a section header's title view for reuse when headers are recycled.
 */
package unnamed;

import android.widget.TextView;

public final class SectionHolder2 {
	public TextView sectionText;
}
