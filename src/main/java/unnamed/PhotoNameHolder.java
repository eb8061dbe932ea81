/*
 * Holds a row's cached rounded photo and name views.
 */
package unnamed;

import android.widget.TextView;

import com.makeramen.RoundedImageView;

public final class PhotoNameHolder {

    public RoundedImageView photo;
    public TextView name;
}
