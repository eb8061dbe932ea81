/*
 * Tap handler for one grid cell. It passes the item's full url to the callback, not the thumbnail
 * url shown in the cell.
 */
package unnamed;

import android.view.View;

final class GuestItemClickListener implements View.OnClickListener {
	final GuestGridBuilder grid;
	final ItemClickCallback listener;
	final PictureResult item;

	GuestItemClickListener(GuestGridBuilder grid, ItemClickCallback listener, PictureResult item) {
		this.grid = grid;
		this.listener = listener;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		listener.onItemClick(item.url);
	}
}
