/*
 * Moves the dates filter's single selection to the tapped option. The previous option is restyled
 * as unselected, the option's String tag is saved as the selected type, and the filter's listener
 * is notified.
 */
package unnamed;

import android.view.View;

import com.zaldebex.fragments.plans.publics.DatesFilterView;

/**
 * A click listener for the options in the dates filter.
 */
public final class DatesFilterClickListener implements View.OnClickListener {
    final DatesFilterView filterView;

    public DatesFilterClickListener(DatesFilterView filterView) { this.filterView = filterView; }

    @Override
    public final void onClick(View v) {
        // A repeat tap on the option already selected skips everything, so nothing is saved or
        // notified.
        if (v != DatesFilterView.getSelectedView(filterView)) {
            DatesFilterView.applyUnselectedStyle(filterView, DatesFilterView.getSelectedView(filterView));

            DatesFilterView.selectView(filterView, v);

            String type = (String) v.getTag();
            DatesFilterView.saveSelectedType(filterView, type);
            DatesFilterView.notifyListener(filterView, v);
        }
    }
}
