package unnamed;

import android.widget.TextView;

/**
 * Cached title view for a section header, kept in the header's tag.
 */
public final class SectionViewHolder {
    public TextView text;
}
