/*
 * Feeds a three-column image grid with one square tile per reminder of a plan. The tile size is
 * computed once from the screen width and spacing. getView reuses recycled ImageViews and has the
 * shared image loader fetch each reminder's image into its tile, over a no-picture background.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaldebex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class ImageGridAdapter extends BaseAdapter {
	private List<Reminder> items;
	private Plan plan;
	private Context context;
	private int imageSize;
	
	@Override
	public final Object getItem(int i) {	
		return (Object)getItemAt(i);
	}
	
	public ImageGridAdapter(Context ctx, Plan p, List<Reminder> reminders) {
		context = ctx;
		plan = p;
		items = reminders;
		// Four spacings are removed and the rest is split in three: a width of 720 and a spacing
		// of 12 give (720 - 48) / 3 = 224.
		imageSize = (DensityUtils.getScreenWidth(context) - DensityUtils.getSpacing(context) * 2 - DensityUtils.getSpacing(context) * 2) / 3;
	}
	
	@Override
	public final int getCount() {
		int o = items.size();
		return o;
	}
	
	private Reminder getItemAt(int i) {
		Reminder r = items.get(i);
		return r;
	}
	
	@Override
	public final long getItemId(int i) {
		long l = i;
		return l;
	}
	
	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		View localView = view;
		ImageView imageView;
		
		if(view == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setBackgroundResource(R.drawable.gallery_no_picture);
			localView = imageView;
		} else {
			imageView = (ImageView)localView;
		}
		
		Reminder reminder = getItemAt(i);
		// The URL is built from the plan, the reminder title and the size argument "200".
		String url = ImageUrlBuilder.build(plan, reminder.title, "200");
		
		ImageLoader.getInstance().displayImage(url, imageView);
		
		return localView;
	}
}
