/*
 * Holds a category row's icon and title views, kept in the row's tag by CategoryAdapter.getView so
 * recycled rows skip the findViewById lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class CategoryViewHolder2 {

    public ImageView icon;
    
    public TextView title;

    private CategoryViewHolder2(CategoryAdapter categoryAdapter) {
        adapter = categoryAdapter;
    }

    CategoryViewHolder2(CategoryAdapter categoryAdapter, byte byte0) {
        this(categoryAdapter);
    }

    final CategoryAdapter adapter;
}
