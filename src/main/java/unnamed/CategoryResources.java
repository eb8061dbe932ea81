/*
 * Maps numeric event category ids to the drawable resources for each kind of category image, and
 * finds where an id sits in the category id array from resources. The five icon methods share the
 * same twelve ids, 0 to 11, so a category that is added or renumbered must be added to every
 * switch. Ids outside that set give -1 rather than a resource id, so callers must check the result
 * before using it as a drawable.
 */
package unnamed;

import android.content.Context;

import com.zaldebex.R;

/** Util class to get information about event categories. */
public final class CategoryResources {

	/** Returns the index of the specified category in a list of categories.
	 * @param ctx this method needs a context
	 * @param category the category id to search
	 * @return the category index of the realtive list of categories */
	public static int indexOfCategory(Context ctx, int category) {
		// Starts at 0, so an id that is missing from the array gives the same result as an id in
		// the first position.
		int index = 0;
		// The array is read from resources on every call.
		int[] categories = ctx.getResources().getIntArray(R.array.categories_ids);
		for (int i = 0; i < categories.length; i++) {
			if (category == categories[i]) {
				index = i;
				// Stops at the first match, so with duplicate ids the lowest position wins.
				break;
			}
		}
		// The result is a position in categories_ids, not the id itself; for example, an id of 7
		// stored third in the array gives 2.
		return index;
	}

	/** Returns the resource id of the icon for the specified category.
	 * @param category the category id
	 * @return the icon resource id */
	public static int categoryIcon(int category) {
		// -1 stays as the result for any id without a case, including negative ids.
		int result = -1;

		// The cases are not in numeric order, and each id from 0 to 11 appears once. The same
		// pairing of id to kind is repeated in pinIcon, popCategoryIcon, smallCategoryIcon and
		// gradientCategoryIcon, so they must change together.
		switch (category) {
		case 1: {
			result = R.drawable.category_cinema;
			break;
		}
		case 2: {
			result = R.drawable.category_concert;
			break;
		}
		case 5: {
			result = R.drawable.category_birthday;
			break;
		}
		case 4: {
			result = R.drawable.category_cultural;
			break;
		}
		case 3: {
			result = R.drawable.category_meeting;
			break;
		}
		case 8: {
			result = R.drawable.category_other;
			break;
		}
		case 7: {
			result = R.drawable.category_party;
			break;
		}
		case 0: {
			result = R.drawable.category_pubs;
			break;
		}
		case 6: {
			result = R.drawable.category_sport;
			break;
		}
		case 11: {
			result = R.drawable.category_dating;
			break;
		}
		case 10: {
			result = R.drawable.category_restaurant;
			break;
		}
		case 9: {
			result = R.drawable.category_travel;
			break;
		}
		}

		return result;
	}
	
	/** Returns the resource id of the map pin for the specified category.
	 * @param category the category id
	 * @return the map pin resource id */
	public static int pinIcon(int category) {
		// Same ids and -1 fallback as categoryIcon, returning the map pin drawables; id 6 maps to
		// pin_sports, while the other families use the singular sport name.
		int result = -1;

		switch (category) {
		case 1: {
			result = R.drawable.pin_cinema;
			break;
		}
		case 2: {
			result = R.drawable.pin_concert;
			break;
		}
		case 5: {
			result = R.drawable.pin_birthday;
			break;
		}
		case 4: {
			result = R.drawable.pin_cultural;
			break;
		}
		case 3: {
			result = R.drawable.pin_meeting;
			break;
		}
		case 8: {
			result = R.drawable.pin_other;
			break;
		}
		case 7: {
			result = R.drawable.pin_party;
			break;
		}
		case 0: {
			result = R.drawable.pin_pubs;
			break;
		}
		case 6: {
			result = R.drawable.pin_sports;
			break;
		}
		case 11: {
			result = R.drawable.pin_dating;
			break;
		}
		case 10: {
			result = R.drawable.pin_restaurant;
			break;
		}
		case 9: {
			result = R.drawable.pin_travel;
			break;
		}
		}

		return result;
	}
	
	/** Returns the resource id of the pop icon for the specified category.
	 * @param category the category id
	 * @return the pop icon resource id */
	public static int popCategoryIcon(int category) {
		// Same ids and -1 fallback as categoryIcon, returning the pop drawables.
		int result = -1;

		switch (category) {
		case 1: {
			result = R.drawable.category_pop_cinema;
			break;
		}
		case 2: {
			result = R.drawable.category_pop_concert;
			break;
		}
		case 5: {
			result = R.drawable.category_pop_birthday;
			break;
		}
		case 4: {
			result = R.drawable.category_pop_cultural;
			break;
		}
		case 3: {
			result = R.drawable.category_pop_meeting;
			break;
		}
		case 8: {
			result = R.drawable.category_pop_other;
			break;
		}
		case 7: {
			result = R.drawable.category_pop_party;
			break;
		}
		case 0: {
			result = R.drawable.category_pop_pubs;
			break;
		}
		case 6: {
			result = R.drawable.category_pop_sport;
			break;
		}
		case 11: {
			result = R.drawable.category_pop_dating;
			break;
		}
		case 10: {
			result = R.drawable.category_pop_restaurant;
			break;
		}
		case 9: {
			result = R.drawable.category_pop_travel;
			break;
		}
		}

		return result;
	}
	
	/** Returns the resource id of the small icon for the specified category.
	 * @param category the category id
	 * @return the small icon resource id */
	public static int smallCategoryIcon(int category) {
		// Same ids and -1 fallback as categoryIcon, returning the small drawables.
		int result = -1;

		switch (category) {
		case 1: {
			result = R.drawable.category_small_cinema;
			break;
		}
		case 2: {
			result = R.drawable.category_small_concert;
			break;
		}
		case 5: {
			result = R.drawable.category_small_birthday;
			break;
		}
		case 4: {
			result = R.drawable.category_small_cultural;
			break;
		}
		case 3: {
			result = R.drawable.category_small_meeting;
			break;
		}
		case 8: {
			result = R.drawable.category_small_other;
			break;
		}
		case 7: {
			result = R.drawable.category_small_party;
			break;
		}
		case 0: {
			result = R.drawable.category_small_pubs;
			break;
		}
		case 6: {
			result = R.drawable.category_small_sport;
			break;
		}
		case 11: {
			result = R.drawable.category_small_dating;
			break;
		}
		case 10: {
			result = R.drawable.category_small_restaurant;
			break;
		}
		case 9: {
			result = R.drawable.category_small_travel;
			break;
		}
		}

		return result;
	}

	/** Returns the resource id of the gradient icon for the specified category.
	 * @param category the category id
	 * @return the gradient icon resource id */
	public static int gradientCategoryIcon(int category) {
		// Same ids and -1 fallback as categoryIcon, returning the gradient drawables.
		int result = -1;

		switch (category) {
		case 1: {
			result = R.drawable.category_gradient_cinema;
			break;
		}
		case 2: {
			result = R.drawable.category_gradient_concert;
			break;
		}
		case 5: {
			result = R.drawable.category_gradient_birthday;
			break;
		}
		case 4: {
			result = R.drawable.category_gradient_cultural;
			break;
		}
		case 3: {
			result = R.drawable.category_gradient_meeting;
			break;
		}
		case 8: {
			result = R.drawable.category_gradient_other;
			break;
		}
		case 7: {
			result = R.drawable.category_gradient_party;
			break;
		}
		case 0: {
			result = R.drawable.category_gradient_pubs;
			break;
		}
		case 6: {
			result = R.drawable.category_gradient_sport;
			break;
		}
		case 11: {
			result = R.drawable.category_gradient_dating;
			break;
		}
		case 10: {
			result = R.drawable.category_gradient_restaurant;
			break;
		}
		case 9: {
			result = R.drawable.category_gradient_travel;
			break;
		}
		}

		return result;
	}
	
}
