/*
 * Caches one contact-group row's photo, name and status icon views in the row tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;

public final class ContactGroupViewHolder {
        public RoundedImageView photo;
        public TextView name;
        public ImageView statusIcon;
    }
