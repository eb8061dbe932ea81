/*
 * Caches the section header text view that ContactsExpandableAdapter3.getGroupView reuses.
 */
package unnamed;

import android.widget.TextView;

public final class SectionViewHolder2 {

    public TextView sectionText;

    public SectionViewHolder2() {
    }

}
