/*
 * Builds display data for one category id: an index from CategoryResources.indexOfCategory picks
 * the name and color out of two parallel resource arrays, and the remaining fields come from
 * per-id CategoryResources lookups.
 */
package unnamed;

import android.content.Context;

import com.zaldebex.R;

public final class CategoryInfo {
    
    public int categoryId;
    public String categoryName;
    public int categoryColor;
    private int categoryIcon;
    public int categoryGroup;
    private int categoryOrder;
    private int categoryFlags;
    
    public CategoryInfo(Context context, int categoryId) {
    	this.categoryId = categoryId;
    	// The same index addresses both arrays, so they must stay aligned; an index outside either
    	// array throws.
    	int categoryIndex = CategoryResources.indexOfCategory(context, categoryId);
    	categoryName = context.getResources().getStringArray(R.array.categories)[categoryIndex];
        categoryColor = context.getResources().getIntArray(R.array.categories_colors)[categoryIndex];
        categoryIcon = CategoryResources.categoryIcon(categoryId);
        categoryGroup = CategoryResources.popCategoryIcon(categoryId);
        categoryOrder = CategoryResources.smallCategoryIcon(categoryId);
        categoryFlags = CategoryResources.gradientCategoryIcon(categoryId);
    }
}
