/*
 * Builds six text options tagged "1" to "6" that share one DatesFilterClickListener. The saved
 * type, or "1" when none is saved, starts out bold and tinted. The click listener uses the static
 * helpers to restyle, remember and save the choice and to notify the listener.
 */
package com.zaldebex.fragments.plans.publics;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldebex.R;

import unnamed.DatesFilterClickListener;
import unnamed.FilterSelectionListener;
import unnamed.PreferenceStore;

/**
 * The date filter of public plans: type "1" is every date, "2" to "6" the sections of
 * date_new_sections (today, tomorrow, this week, this month, later). The choice is saved.
 */
public class DatesFilterView extends LinearLayout {

	private FilterSelectionListener listener;
	private View selectedView;

	public DatesFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		String saved = PreferenceStore.getDateType(context);
		DatesFilterClickListener clickListener = new DatesFilterClickListener(this);
		for (int type = 1; type <= 6; type++) {
			TextView option = new TextView(context);
			option.setTag(String.valueOf(type));
			option.setText(getSectionTitle(context, String.valueOf(type)));
			option.setPadding(16, 16, 16, 16);
			option.setOnClickListener(clickListener);
			addView(option);
			// Only a saved type from "1" to "6" marks an option here; any other value leaves
			// selectedView null until an option is selected.
			if (String.valueOf(type).equals(saved == null ? "1" : saved)) {
				selectView(this, option);
			} else {
				applyUnselectedStyle(this, option);
			}
		}
	}

	public static String getSectionTitle(Context context, String type) {
		// Type "2" reads index 0 of date_new_sections and "6" reads index 4; null, "1" or lower
		// gives the all-dates title.
		int section = type == null ? 1 : Integer.parseInt(type);
		return section < 2 ? context.getString(R.string.public_plans_all_dates)
				: context.getResources().getStringArray(R.array.date_new_sections)[section - 2];
	}

	public void setListener(FilterSelectionListener listener) {
		this.listener = listener;
	}

	public String getSelectedType() {
		// Reads the tag of the selected option, so selectedView must already be set.
		return (String) selectedView.getTag();
	}

	public static View getSelectedView(DatesFilterView filter) {
		return filter.selectedView;
	}

	public static void applyUnselectedStyle(DatesFilterView filter, View option) {
		((TextView) option).setTypeface(Typeface.DEFAULT);
		option.setBackgroundColor(0x00000000);
	}

	public static void selectView(DatesFilterView filter, View option) {
		((TextView) option).setTypeface(Typeface.DEFAULT_BOLD);
		option.setBackgroundColor(0xFFD0E4F5);
		// Only the new option is restyled; the previous one keeps its style unless
		// applyUnselectedStyle is called on it.
		filter.selectedView = option;
	}

	public static void saveSelectedType(DatesFilterView filter, String type) {
		PreferenceStore.setDateType(filter.getContext(), type);
	}

	public static void notifyListener(DatesFilterView filter, View option) {
		if (filter.listener != null) {
			filter.listener.onDateTypeChanged((String) option.getTag());
		}
	}
}
