/*
 * Caches the views of one contact or group row so ContactsExpandableAdapter3 looks them up once
 * per inflated row.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;

public final class ContactViewHolder2 {

    public RoundedImageView photo;

    public ImageView status;

    public TextView name;

    public TextView statusText;

    public View grayLayer;

}
