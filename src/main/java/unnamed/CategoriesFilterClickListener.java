/*
 * Toggles a category in the categories filter when its button is tapped. The button's tag holds
 * the category; it is deselected if already selected and selected otherwise. The selection is then
 * saved, and the filter's listener, if one is set, is told the filter changed.
 */
package unnamed;

import android.view.View;

import com.zaldebex.fragments.plans.publics.CategoriesFilterView;

/**
 * A click listener for buttons in the categories filter.
 */
public final class CategoriesFilterClickListener implements View.OnClickListener {
    final CategoriesFilterView filterView;

    public CategoriesFilterClickListener(CategoriesFilterView filterView) { this.filterView = filterView; }

    @Override
    public final void onClick(View v) {
        // A tag that is not a CategoryInfo makes this cast throw.
        CategoryInfo category = (CategoryInfo) v.getTag();
        if (CategoriesFilterView.getSelectedCategories(filterView).contains(category)) {
            CategoriesFilterView.deselectCategory(filterView, v, category);
        } else {
            CategoriesFilterView.selectCategory(filterView, v, category);
        }

        CategoriesFilterView.saveSelection(filterView);

        if (CategoriesFilterView.getListener(filterView) != null) {
            CategoriesFilterView.getListener(filterView).onFilterChanged();
        }
    }
}
