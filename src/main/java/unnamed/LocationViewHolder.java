/*
 * Caches the name, location text, icon and progress bar views of one location row.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class LocationViewHolder {
	
	public TextView userName;

	public TextView locationText;
	
	public ImageView locationIcon;

	public ProgressBar progressBar;
}
