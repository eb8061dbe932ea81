/*
 * Caches the views of one contact row so a recycled row is refilled without looking its views up
 * again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ContactItemHolder {

		public ImageView photo;
		public ImageView statusIcon;
		public View grayLayer;
		public TextView nameText;
		public TextView statusText;
		
}
