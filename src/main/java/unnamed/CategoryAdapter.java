/*
 * Supplies rows for a category popup list from three parallel resource arrays read once in the
 * constructor: names, icon ids and background colors. getCount and getItem use only the names,
 * while getView indexes all three arrays by the same position, so the icon and color arrays need
 * at least as many entries as the names array. Rows are recycled through a CategoryViewHolder2
 * kept in the row view's tag.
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

public final class CategoryAdapter extends BaseAdapter {

    private Context context;
    
    private LayoutInflater inflater;

    private String[] categoryNames;

    private int[] categoryIcons;
    
    private int[] categoryColors;
    
    public CategoryAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        this.categoryNames = context.getResources().getStringArray(R.array.categories);
        this.categoryIcons = context.getResources().getIntArray(R.array.categories_ids);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder2 holder = null;
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout
            // parameters and leaves attaching to the list itself.
            convertView = inflater.inflate(R.layout.item_popup_category, parent,false);
            holder = new CategoryViewHolder2(this, (byte) 0);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder2) convertView.getTag();
        }
        // toUpperCase without a locale uses the device's default locale.
        holder.title.setText(this.categoryNames[position].toUpperCase());
        // The integer from categories_ids goes through CategoryResources.popCategoryIcon to get
        // the image resource that is shown.
        holder.icon.setImageResource(CategoryResources.popCategoryIcon(this.categoryIcons[position]));
        convertView.setBackgroundColor(this.categoryColors[position]);
        return convertView;
    }

}
