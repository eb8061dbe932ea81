/*
 * Builds one tinted button per id in categories_ids and keeps the chosen categories in selected.
 * The saved comma list sets the starting state, and a missing list selects every category.
 * CategoriesFilterClickListener, shared by all the buttons, toggles them through the static
 * helpers, and saveSelection writes the list back.
 */
package com.zaldebex.fragments.plans.publics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldebex.R;

import unnamed.CategoriesFilterClickListener;
import unnamed.CategoryInfo;
import unnamed.FilterChangeListener;
import unnamed.PreferenceStore;

/**
 * The category filter of public plans: one button a category. The selection is saved as the
 * comma list of category ids, every id when none was saved.
 */
public class CategoriesFilterView extends LinearLayout {

	private FilterChangeListener listener;
	private final List<CategoryInfo> categories = new ArrayList<CategoryInfo>();
	private final List<CategoryInfo> selected = new ArrayList<CategoryInfo>();

	public CategoriesFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		String saved = PreferenceStore.getCategoryFilter(context);
		// A missing setting means every category is selected. A saved empty string splits into one
		// empty id and so selects none.
		List<String> savedIds = saved == null ? null : Arrays.asList(saved.split(","));
		CategoriesFilterClickListener clickListener = new CategoriesFilterClickListener(this);
		for (int id : context.getResources().getIntArray(R.array.categories_ids)) {
			CategoryInfo category = new CategoryInfo(context, id);
			categories.add(category);
			TextView button = new TextView(context);
			// The tag carries the category, so the shared click listener knows which button was
			// pressed.
			button.setTag(category);
			button.setText(category.categoryName);
			button.setPadding(16, 16, 16, 16);
			button.setOnClickListener(clickListener);
			addView(button);
			// A saved value of "3,7" selects the categories with ids 3 and 7 and greys out the
			// rest.
			if (savedIds == null || savedIds.contains(String.valueOf(id))) {
				selectCategory(this, button, category);
			} else {
				deselectCategory(this, button, category);
			}
		}
	}

	public void setListener(FilterChangeListener listener) {
		this.listener = listener;
	}

	public static FilterChangeListener getListener(CategoriesFilterView filter) {
		return filter.listener;
	}

	public static List<CategoryInfo> getSelectedCategories(CategoriesFilterView filter) {
		// Returns the live list, not a copy, so changing it changes the filter.
		return filter.selected;
	}

	public static void selectCategory(CategoriesFilterView filter, View button, CategoryInfo category) {
		// The check keeps a category from entering the list twice.
		if (!filter.selected.contains(category)) {
			filter.selected.add(category);
		}
		button.setBackgroundColor(category.categoryColor);
		((TextView) button).setTextColor(0xFFFFFFFF);
	}

	public static void deselectCategory(CategoriesFilterView filter, View button, CategoryInfo category) {
		filter.selected.remove(category);
		button.setBackgroundColor(0x00000000);
		((TextView) button).setTextColor(0xFF424242);
	}

	/** Saves the selected ids in the order of categories_ids. */
	public static void saveSelection(CategoriesFilterView filter) {
		StringBuilder ids = new StringBuilder();
		for (CategoryInfo category : filter.categories) {
			if (filter.selected.contains(category)) {
				// The comma goes before every id except the first. Even if 7 was picked before 3,
				// the saved text is "3,7".
				ids.append(ids.length() == 0 ? "" : ",").append(category.categoryId);
			}
		}
		PreferenceStore.setCategoryFilter(filter.getContext(), ids.toString());
	}
}
