package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldebex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shared helper that fills plan rows. The one instance caches date formats, category colours and
 * category icons.
 */
public class PlanRenderer {

    protected Context context;

    protected int[] categoryColors;
    protected SparseArray<Drawable> categoryIcons;
    protected SimpleDateFormat timeFormat;

    protected SimpleDateFormat dayFormat;
    protected SimpleDateFormat monthFormat;
    protected DisplayImageOptions imageOptions;
    protected Calendar now;

    /**
     * Built once from the first context passed to getInstance. Later contexts only rebuild the
     * icons.
     */
    private static PlanRenderer instance;

    
    protected PlanRenderer(Context context) {
        // SimpleDateFormat is not thread-safe and these are shared, so they must only be used on
        // one thread. Their output follows the default locale.
        this.timeFormat = new SimpleDateFormat("HH:mm");
        this.dayFormat = new SimpleDateFormat("EEEE");
        this.monthFormat = new SimpleDateFormat("MMM");
        this.context = context;
        categoryColors = context.getResources().getIntArray(R.array.categories_colors);
        categoryIcons = createCategoryIcons(context);
    }

    /**
     * Gets the single instance of PlanRenderer.
     *
     * @param context
     *            the context
     * @return single instance of PlanRenderer
     */
    public static PlanRenderer getInstance(Context context) {
        // The icons are rebuilt when missing or empty. now is reset on every call, so the "now"
        // label in bindDate is judged at bind time.
        if (instance == null) {
            instance = new PlanRenderer(context);
        }

        if (instance.categoryIcons == null || instance.categoryIcons.size() == 0) {
            instance.categoryIcons = createCategoryIcons(context);
        }
        instance.now = Calendar.getInstance();

        return instance;
    }

    /**
     * Injects a plan's title into a view.
     * @param plan
     *            plan
     * @param view
     *            view
     */

    public static void bindTitle(Plan plan, TextView view) {
        view.setText(plan.title);
    }

    /**
     * Injects a plan's location into a view. <br />
     * If location is not defined, a default string is used.
     *
     * @param plan
     *            plan
     * @param view
     *            view
     */
    public final void bindLocation(Plan plan, TextView view) {
        // A null or empty location shows the no-location text instead.
        view.setText(!TextUtils.isEmpty(plan.location) ? plan.location : context.getString(R.string.plan_no_location));
    }

    /**
     * The keys are the drawable resource ids themselves, so a lookup must pass the same id.
     */
    protected static SparseArray<Drawable> createCategoryIcons(Context context) {
        SparseArray<Drawable> icons = new SparseArray<Drawable>();
        icons.append(R.drawable.category_pubs, context.getResources().getDrawable(R.drawable.category_pubs));
        icons.append(R.drawable.category_cinema, context.getResources().getDrawable(R.drawable.category_cinema));
        icons.append(R.drawable.category_concert, context.getResources().getDrawable(R.drawable.category_concert));
        icons.append(R.drawable.category_meeting, context.getResources().getDrawable(R.drawable.category_meeting));
        icons.append(R.drawable.category_cultural, context.getResources().getDrawable(R.drawable.category_cultural));
        icons.append(R.drawable.category_birthday, context.getResources().getDrawable(R.drawable.category_birthday));
        icons.append(R.drawable.category_sport, context.getResources().getDrawable(R.drawable.category_sport));
        icons.append(R.drawable.category_party, context.getResources().getDrawable(R.drawable.category_party));
        icons.append(R.drawable.category_other, context.getResources().getDrawable(R.drawable.category_other));
        icons.append(R.drawable.category_travel, context.getResources().getDrawable(R.drawable.category_travel));
        icons.append(R.drawable.category_restaurant, context.getResources().getDrawable(R.drawable.category_restaurant));
        icons.append(R.drawable.category_dating, context.getResources().getDrawable(R.drawable.category_dating));

        return icons;
    }

    /**
     * Injects a plan's image into a view.
     * Always binds the category image; if the plan has an image, also loads it from the net.
     * When a category is not defined, null drawable is used.
     *
     * @param plan
     * @param view
     */
    public void bindImage(Plan plan, ImageView view) {
        // The category icon and colour are set first, and a network image, when loaded, replaces
        // the icon.
        bindCategoryImage(plan, view);

        if (plan.allDay) {
            ImageLoader.getInstance().displayImage(plan.getTemplateText("200"), view, getImageOptions());
        }
    }

    /**
     * Bind category image.
     * always binds category image and background color
     * @param plan plan
     * @param view view
     */
    protected void bindCategoryImage(Plan plan, ImageView view) {
        // SparseArray.get gives null for an unknown key, which leaves the view with no image.
        view.setImageDrawable(categoryIcons.get(plan.categoryColorIndex));

        bindBackgroundColor(plan, view);
    }

    protected final void bindBackgroundColor(Plan plan, ImageView view) {
        // indexOfCategory must return an index inside categories_colors, or this throws.
        view.setBackgroundColor(categoryColors[CategoryResources.indexOfCategory(context, plan.category)]);
    }

    /**
     * Returns the plans image options. used to display a picture as a background.
     * @return image loading default options
     */
    protected DisplayImageOptions getImageOptions() {
        // Built once and reused: memory and disk caching, with RGB_565 at 2 bytes per pixel
        // instead of 4.
        if (imageOptions == null) {
            // Caching
            imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        return imageOptions;
    }

    /**
     * status icon.
     * @param plan the plan
     * @param statusIcon the icon image view
     * @param alphaMask mask shown over deleted plans, may be null
     * @param isRecent true if plan is recent
     */
    public static void bindStatusIcon(Plan plan, ImageView statusIcon, View alphaMask, boolean isRecent) {
        // The status string in plan.timezone picks the icon. new, modified and deleted show only
        // when isRecent, while commented and poll always show. With no match the icon is hidden.
        int visibility = View.VISIBLE;
        int icon = -1;
        int iconVisibility = View.GONE;

        if (plan.timezone.equals("new") && isRecent) {
            icon = R.drawable.ic_status_new;
        } else if (plan.timezone.equals("modified") && isRecent) {
            icon = R.drawable.ic_status_modified;
        } else if (plan.timezone.equals("deleted") && isRecent) {
            icon = R.drawable.ic_status_deleted;
            iconVisibility = View.VISIBLE;
        } else if (plan.timezone.equals("commented")) {
            icon = R.drawable.ic_status_commented;
        } else if (plan.timezone.equals("poll")) {
            icon = R.drawable.ic_status_poll;
        } else {
            visibility = View.INVISIBLE;
        }

        // The mask shows only for recent deleted plans. A null mask is skipped.
        if (alphaMask != null) {
            alphaMask.setVisibility(iconVisibility);
        }

        // With no match the old image stays but is hidden by the visibility below.
        if (icon != -1) {
            statusIcon.setImageResource(icon);
        }

        statusIcon.setVisibility(visibility);
    }

    /**
     * Inject owner's name into a view.
     * If owner is unknown or not in the user contacts, a default string is used.
     *
     * @param plan plan
     * @param view view
     */
    public final void bindOwner(Plan plan, TextView view) {

        // equals is called on the stored user id, so that id must not be null.
        if (PreferenceStore.getUserId(context).equals(plan.creatorId)) {
            view.setText(context.getString(R.string.user_owner));
        } else {
            // An unknown creator and a blank display name both fall back to the unknown-user text.
            if (ContactsManager.getInstance(context).getContactsByUserId().get(plan.creatorId) != null) {
                String ownerName = ContactsManager.getInstance(context).getContactsByUserId().get(plan.creatorId).getDisplayName();

                if (!TextUtils.isEmpty(ownerName)) {
                    view.setText(MessageFormat.format(context.getString(R.string.plan_owner), ownerName));
                } else {
                    view.setText(R.string.plan_user_unknown);
                }

            } else {
                view.setText(R.string.plan_user_unknown);
            }
        }
    }

    /**
     * bind plan start or end time to the view.
     * Display start or end time depending if plan is new or not and its reminder ID.
     * @param plan the plan
     * @param hourTextView textview to set the hour
     * @param dayTextView textview to set the day
     * @param monthTextView textview to set the month or day of the week
     * @param yearTextView textview to set the year or the time
     * @param layout the datetimeLayout
     * @param isRecent if true, this method will display start time
     */
    public final void bindDate(Plan plan, TextView hourTextView, TextView dayTextView, TextView monthTextView,
            TextView yearTextView, View layout, boolean isRecent) {
        // The date views show only when guestLimit is 0. Otherwise both the time and the date
        // layout are hidden.
        if (plan.guestLimit == 0) {
            // Recent lists show the start time, other lists the end time.
            Calendar date = isRecent ? plan.startTime : plan.endTime;

            // reminderId 0 or 1 shows the time only, such as 18:30, or "now" once a recent plan
            // has started. 2 shows day, weekday and time. Any other value shows day, upper-case
            // short month and year.
            if (plan.reminderId == 0 || plan.reminderId == 1) {
                layout.setVisibility(View.GONE);
                hourTextView.setVisibility(View.VISIBLE);
                // now is the moment set by the last getInstance call.
                if (isRecent && plan.startTime.before(now)) {
                    hourTextView.setText(R.string.date_now);
                } else {
                    hourTextView.setText(timeFormat.format(date.getTime()));
                }

            } else if (plan.reminderId == 2) {
                layout.setVisibility(View.VISIBLE);
                hourTextView.setVisibility(View.GONE);
                // Numbers are turned into strings first, because setText(int) would treat them as
                // resource ids.
                dayTextView.setText("" + date.get(Calendar.DAY_OF_MONTH));
                monthTextView.setText(dayFormat.format(date.getTime()));
                yearTextView.setText(timeFormat.format(date.getTime()));

            } else {
                layout.setVisibility(View.VISIBLE);
                hourTextView.setVisibility(View.GONE);
                dayTextView.setText("" + date.get(Calendar.DAY_OF_MONTH));
                monthTextView.setText(monthFormat.format(date.getTime()).toUpperCase());
                yearTextView.setText("" + date.get(Calendar.YEAR));
            }
        } else {
            layout.setVisibility(View.GONE);
            hourTextView.setVisibility(View.GONE);
        }
    }
}
