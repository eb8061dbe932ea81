package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;

/**
 * Cached row views for GuestsAdapter, kept in each row's tag.
 */
public final class GuestViewHolder {
        RoundedImageView photo;
        TextView name;
        TextView status;
        ImageView statusIcon;
    }
