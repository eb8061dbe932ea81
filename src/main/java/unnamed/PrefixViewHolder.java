/*
 * Caches a prefix row's name and prefix text views; PrefixAdapter builds it through the
 * byte-taking constructor.
 */
package unnamed;

import android.widget.TextView;

final class PrefixViewHolder {

    private PrefixViewHolder(PrefixAdapter layoutAdapter) {
        adapter = layoutAdapter;
    }

    TextView name;
    
    TextView prefix;

    final PrefixAdapter adapter;

    PrefixViewHolder(PrefixAdapter prefixAdapter, byte byte0) {
        this(prefixAdapter);
    }

}
