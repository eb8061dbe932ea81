/*
 * Handles the new-plans button. It shows pager page 0, selects this button and deselects the
 * old-plans one, matching case 0 of PlansPageChangeListener.
 */
package unnamed;

import android.view.View;

final class NewPlansClickListener implements View.OnClickListener {

    final MyPlansFragment fragment;

    NewPlansClickListener(MyPlansFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.pager.setCurrentItem(0);

        fragment.newPlansButton.setSelected(true);
        fragment.oldPlansButton.setSelected(false);
    }
}
