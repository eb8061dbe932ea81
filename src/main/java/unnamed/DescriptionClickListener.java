/*
 * Forwards a tap anywhere on the description view to its listener; until setListener is called, a
 * tap does nothing.
 */
package unnamed;

import android.view.View;

final class DescriptionClickListener implements View.OnClickListener {
    final PlanDescriptionView owner ;

    DescriptionClickListener(PlanDescriptionView owner){
        this.owner=owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onDescriptionClick();
        }
    }
}
