/*
 * Lists profiles as rows of a name, optionally followed by an email, and a plus-prefixed type
 * value. allEntries keeps the list passed in, and visibleEntries starts as a shallow clone of it;
 * count, item lookup and getView all read visibleEntries, so replacing or editing that list
 * changes what is shown.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldebex.R;

import java.util.ArrayList;

public final class PrefixAdapter extends BaseAdapter {

    public ArrayList<Profile> allEntries;
    
    public ArrayList<Profile> visibleEntries;

    private LayoutInflater inflater;

    private Context context;

    public PrefixAdapter(Context context, ArrayList<Profile> allEntries) {
        this.context = context;
        this.allEntries = allEntries;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // ArrayList.clone copies the list but shares the Profile objects, so adding to allEntries
        // later does not change the visible rows.
        this.visibleEntries = (ArrayList<Profile>) this.allEntries.clone();
    }

    @Override
    public int getCount() {
        return this.visibleEntries.size();
    }

    public Profile getEntry(int location) {
        return this.visibleEntries.get(location);
    }

    @Override
    public Object getItem(int position) {
        return this.getEntry(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PrefixViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_prefix, null);
            holder = new PrefixViewHolder(this, (byte) 0);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.prefix = (TextView) convertView.findViewById(R.id.prefix);
            convertView.setTag(holder);
        } else {
            holder = (PrefixViewHolder) convertView.getTag();
        }
        Profile prefixProfile = this.getEntry(position);
        String name = prefixProfile.name;
        String email = prefixProfile.email;
        // The name must be non-null because equals is called on it. Example: name N with email E
        // gives "N - E"; an empty email, or one equal to the name, leaves just the name.
        if(!name.equals(email) && !TextUtils.isEmpty(email)) {
            name += " - " + email;
        }
        holder.name.setText(name);
        holder.prefix.setText("+" + prefixProfile.type);
        return convertView;
    }

}
