/*
 * Supplies category rows for a navigation spinner. The constructor reads three parallel resource
 * arrays (names, ids and colors) once, and every method indexes them by list position. The closed
 * view shows only the category name through getView. Each dropdown row also shows an icon chosen
 * from the category id and tinted with the category color. Both view methods reuse recycled rows
 * through a CategoryViewHolder kept in the row's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldebex.R;

public final class CategoriesAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Names drive getCount, so the id and color arrays must hold at least as many entries as this
	 * one; index i in all three arrays describes the same category.
	 */
	private String[] categoryNames;
	private int[] categoryIds;
	private int[] categoryColors;

	public CategoriesAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.categoryNames = context.getResources().getStringArray(R.array.categories);
		this.categoryIds = context.getResources().getIntArray(R.array.categories_ids);
		this.categoryColors = context.getResources().getIntArray(R.array.categories_colors);
	}

	@Override
	public int getCount() {
		return this.categoryNames.length;
	}

	@Override
	public Object getItem(int position) {
		return this.categoryNames[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift if the names array is reordered.
		return position;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final CategoryViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder is cached in the tag; later reuse then skips findViewById.
        if (row == null) {
            row = inflater.inflate(R.layout.item_navigation_list, parent, false);
            holder = new CategoryViewHolder(this);
            holder.title = (TextView) row.findViewById(R.id.title);
            row.setTag(holder);
        } else {
            holder = (CategoryViewHolder) row.getTag();
        }

        holder.title.setText(this.categoryNames[position]);
        
        return row;
    }
	
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final CategoryViewHolder holder;
        // Only this dropdown layout fills holder.icon; rows built by getView leave it null.
        if (row == null) {
            row = this.inflater.inflate(R.layout.item_navigation_list_dropdown, parent, false);
            holder = new CategoryViewHolder(this);
            holder.icon = (ImageView)row.findViewById(R.id.icon);
            holder.title = (TextView)row.findViewById(R.id.title);
            row.setTag(holder);
        } else {
            holder = (CategoryViewHolder) row.getTag();
        }

        holder.title.setText(this.categoryNames[position]); 

		try {
			ImageView imageView = holder.icon;
			int imageResource = -1;
			// Map the category id to its action bar icon
			switch(categoryIds[position]) {
				case 0: 	imageResource = R.drawable.ic_ab_category_pubs; 		break;
				case 1: 	imageResource = R.drawable.ic_ab_category_cinema; 		break;
				case 2: 	imageResource = R.drawable.ic_ab_category_concert; 		break;
				case 3: 	imageResource = R.drawable.ic_ab_category_meeting; 		break;
				case 4: 	imageResource = R.drawable.ic_ab_category_cultural; 	break;
				case 5: 	imageResource = R.drawable.ic_ab_category_birthday; 	break;
				case 6: 	imageResource = R.drawable.ic_ab_category_sport; 		break;
				case 7: 	imageResource = R.drawable.ic_ab_category_party; 		break;
				case 8: 	imageResource = R.drawable.ic_ab_category_other; 		break;
				case 9: 	imageResource = R.drawable.ic_ab_category_travel; 		break;
				case 10: 	imageResource = R.drawable.ic_ab_category_restaurant; 	break;
				case 11: 	imageResource = R.drawable.ic_ab_category_dating; 		break;
				default: 	break;
			}
			imageView.setImageResource(imageResource);
			// The color is picked by position, not by category id, so the colors array must follow
			// the names array's order.
			holder.icon.setBackgroundColor(categoryColors[position]);
		}
		catch(OutOfMemoryError error) {
			// Decoding the drawable can run out of memory; the error is logged and the row is
			// still returned with its title already set.
			AppLog.error("NavigationCategoriesAdapter", error.getMessage());
		}
        
        return row;
    }
}
