package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;

/**
 * Cached row views of a guest, kept in each row's tag.
 */
public final class GuestViewHolder {
        public RoundedImageView photo;
        public TextView name;
        public TextView status;
        public ImageView statusIcon;
        public View grayLayer;
    }
