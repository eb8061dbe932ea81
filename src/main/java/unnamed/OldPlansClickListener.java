/*
 * Handles the old-plans button. It shows pager page 1, selects this button and deselects the
 * new-plans one, matching case 1 of PlansPageChangeListener.
 */
package unnamed;

import android.view.View;

final class OldPlansClickListener implements View.OnClickListener {

    final MyPlansFragment fragment;

    OldPlansClickListener(MyPlansFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.pager.setCurrentItem(1);

        fragment.newPlansButton.setSelected(false);
        fragment.oldPlansButton.setSelected(true);
    }
}
