/*
 * Binds plan data into row views using one shared instance, which getInstance2 hands out for every
 * row. It fills the category color line, icons and gradient, the date text and the picture. The
 * picture first gets the category icon, centered; for all-day plans an asynchronously loaded image
 * then replaces it, and CenterCropListener switches it to center-crop. All loads share one lazily
 * built DisplayImageOptions.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class PlanItemBinder extends PlanRenderer {
	protected SimpleDateFormat timeFormat2 = new SimpleDateFormat("HH:mm"),
			dateTimeFormat = new SimpleDateFormat("MMMdd HH:mm");
	private PlanItemBinder(Context context) {
		super(context);
	}
	private static PlanItemBinder instance2;
	/**
	 * Returns the single instance, which is built with the first context given. Later contexts are
	 * only used to rebuild the category icons when they are missing or empty. Each call resets the
	 * inherited now field to the current time.
	 */
	public static PlanItemBinder getInstance2(Context context) {
		if(instance2 == null) {
			instance2 = new PlanItemBinder(context);
		}
		if(instance2.categoryIcons == null || instance2.categoryIcons.size() == 0) {
			instance2.categoryIcons = createCategoryIcons(context);
		}
		instance2.now = Calendar.getInstance();
		return instance2;
	}

	public final void bindCategory(final Plan plan, final TextView dateTextView,
			final View colorLine, final ImageView gradient) {
		final int category = plan.category,
				position = CategoryResources.indexOfCategory(context, category);
		colorLine.setBackgroundColor(categoryColors[position]);
		dateTextView.setCompoundDrawablesWithIntrinsicBounds(
				CategoryResources.smallCategoryIcon(category), 0, 0, 0);
		gradient.setImageResource(CategoryResources
				.gradientCategoryIcon(category));
	}

	protected final void bindDate(final Plan plan, final TextView textView) {
		// A reminderId of 0 or 1 shows the time only, e.g. "18:30h". Any other value shows month,
		// day and time uppercased, e.g. "MAR05 18:30h" in an English locale. startTime is
		// dereferenced, so it must not be null.
		boolean onlyTodayTomorrow = plan.reminderId == 0
				|| plan.reminderId == 1;
		// Of course, if it is today or tomorrow, we show the time
		if(onlyTodayTomorrow) {
			textView.setText(timeFormat2.format(plan.startTime.getTime()) + "h");
			return;
		}
		// Otherwise the date is shown along with the time
		textView.setText(dateTimeFormat.format(plan.startTime.getTime()).toUpperCase() + "h");
	}

	@Override
	public final void bindImage(final Plan plan, final ImageView imageView) {
		this.bindCategoryImage(plan, imageView);
		if(plan.allDay) {
			ImageLoader.getInstance().displayImage(
				plan.getTemplateText("700"), imageView,
				this.getImageOptions(), new CenterCropListener(this));
		}
	}

	@Override
	protected final void bindCategoryImage(final Plan plan, final ImageView imageView) {
		// categoryColorIndex selects the icon from the inherited list. Icon, scaling and
		// background are set on every bind because rows are recycled.
		imageView.setImageDrawable(categoryIcons.get(plan.categoryColorIndex));
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		this.bindBackgroundColor(plan, imageView);
	}

	@Override
	protected final DisplayImageOptions getImageOptions() {
		if(imageOptions == null) {
			// Built once and then reused. It caches in memory only and decodes to RGB_565, which
			// uses two bytes per pixel and has no alpha.
			imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return imageOptions;
	}

}
