/*
 * Lays out a row of picture thumbnails. The constructor derives cell and spacing sizes from the
 * screen width once. populateGrid then adds one ImageView per PictureResult, loads its thumbnail
 * through the given ImageLoader and routes taps to the item callback.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public final class GuestGridBuilder {
	public Context context;
	public LayoutInflater inflater;

	public int screenWidth, cellSize, cellHeight, spacing;
	public View headerView, footerView, emptyView;

	public GuestGridBuilder(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenWidth = DensityUtils.getScreenWidth(this.context);
		// Spacing is 10dp converted to pixels; at three pixels per dp it is 30px.
		spacing = DensityUtils.dpToPx(this.context, 10);
		// Leaves room for three cells and six spacings: a 1080px screen with 30px spacing gives
		// (1080 - 180) / 3 = 300.
		cellSize = (screenWidth - spacing * 6) / 3;
		// Three quarters of the cell size, rounded down by integer division: 300 gives 225.
		cellHeight = cellSize * 3 / 4;
	}

	public void populateGrid(ViewGroup view, ArrayList<PictureResult> items, ImageLoader imageLoader,
							 DisplayImageOptions imageOptions, ImageLoadingListener imageListener,
							 ItemClickCallback itemListener) {
		// A null list adds a single full-width spacer, while an empty list adds nothing.
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				PictureResult item = items.get(i);
				ImageView cell = new ImageView(context);
				cell.setBackgroundColor(context.getResources().getColor(android.R.color.white));
				// Each cell is a square of cellHeight on a side, with a left margin of two
				// spacings.
				LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(cellHeight, cellHeight);
				cellParams.leftMargin = spacing * 2;
				imageLoader.displayImage(item.thumbUrl, cell, imageOptions, imageListener);
				// Each listener captures its own item, so a tap reports the picture of that cell.
				cell.setOnClickListener(new GuestItemClickListener(this, itemListener, item));
				view.addView(cell, cellParams);
			}
		} else {
			// placeholder keeping the row height when there are no items
			view.addView(new View(context), new LinearLayout.LayoutParams(screenWidth, cellHeight));
		}
	}
}
