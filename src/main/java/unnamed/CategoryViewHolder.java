/*
 * Caches the icon and title views of one category row, so a recycled row can be rebound without
 * new view lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class CategoryViewHolder {
	
	final CategoriesAdapter adapter;

	public ImageView icon;

	public TextView title;

	CategoryViewHolder(CategoriesAdapter adapter) {
		this.adapter = adapter;
	}
}
