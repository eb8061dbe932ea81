/*
 * Header for a plan screen, with a centre-cropped photo at the bottom of the stack. Above the
 * photo sit a gradient overlay in the plan's category colour and a thin translucent line along the
 * bottom edge, with title, date and location texts on top. The constructor only builds the views.
 * setup then loads the plan image, picks the category colour, resets the gradient and fills the
 * texts. setGradientAlpha works from the colour stored by setup, so before setup it uses the
 * field's default of 0. setHeight rewrites the height on the header's existing layout params.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldebex.R;
import com.zaldebex.widgets.LatoTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class PlanHeaderView extends RelativeLayout {

    public ImageButton leftButton;
    public ImageButton rightButton;
    private LatoTextView titleText;
    private TextView dateText;
    private TextView locationText;
    private ImageView gradientView;
    private ImageView photoView;
    private int categoryColor;

    public PlanHeaderView(Context context) {
        super(context);

        // Added first, the photo is drawn beneath every later child, and the gradient added next
        // tints it.
        photoView = new ImageView(getContext());
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams photoLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        photoView.setLayoutParams(photoLp);
        addView(photoView);

        gradientView = new ImageView(getContext());
        LayoutParams gradientLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gradientView.setLayoutParams(gradientLp);
        addView(gradientView);

        View darkerLine = new View(getContext());
        // The line is 2 pixels tall and pinned to the parent's bottom, in white at alpha 0x66,
        // about 40 percent.
        RelativeLayout.LayoutParams darkenerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        darkenerParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        darkerLine.setBackgroundColor(0x66FFFFFF);
        darkerLine.setLayoutParams(darkenerParams);
        addView(darkerLine);

        titleText = new LatoTextView(getContext());
        titleText.setId(R.id.header_first_text);
        titleText.setTextAppearance(getContext(), R.style.plan_header_text1);
        titleText.setMaxLines(1);
        titleText.setGravity(Gravity.CENTER);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Padding is in raw pixels: 10 on the left and bottom, none at top and right.
        titleText.setPadding(10, 0, 0, 10);
        titleText.setIncludeFontPadding(false);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(ABOVE, R.id.header_second_text);
        titleParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The title stretches between the views with ids header_left_btn and header_right_btn and
        // sits directly above the date text.
        titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.header_left_btn);
        titleParams.addRule(RelativeLayout.LEFT_OF, R.id.header_right_btn);
        titleText.setLayoutParams(titleParams);
        addView(titleText);

        dateText = new TextView(getContext());
        dateText.setId(R.id.header_second_text);
        dateText.setTextAppearance(getContext(), R.style.plan_header_text2);
        dateText.setMaxLines(1);
        dateText.setEllipsize(TextUtils.TruncateAt.END);
        dateText.setPadding(10, 0, 0, 10);
        // setAlpha exists only from API level 11, so older devices draw the date fully opaque.
        if (Build.VERSION.SDK_INT >= 11) {
            dateText.setAlpha(.9f);
        }
        dateText.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The date is centred in the header, with the title anchored above it and the location
        // below it, so the three lines stay grouped around the middle.
        dateParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        dateText.setLayoutParams(dateParams);
        addView(dateText);

        locationText = new TextView(getContext());
        locationText.setId(R.id.header_third_text);
        locationText.setTextAppearance(getContext(), R.style.plan_header_text3);
        locationText.setMaxLines(1);
        locationText.setEllipsize(TextUtils.TruncateAt.END);
        locationText.setPadding(10, 0, 0, 10);
        if (Build.VERSION.SDK_INT >= 11) {
            locationText.setAlpha(.9f);
        }
        locationText.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        locationParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        locationParams.addRule(RelativeLayout.BELOW, R.id.header_second_text);
        locationText.setLayoutParams(locationParams);
        addView(locationText);

    }

    /**
     * A null plan leaves the header unchanged.
     */
    public final void setup(Plan pEvent) {
        if (pEvent != null) {
            // The category colour set just below fills the photo's background, so it shows until
            // the image is displayed.
            ImageLoader.getInstance().displayImage(pEvent.getTemplateText("800"), photoView);
            // The returned index is used directly on the categories_colors array, so it must fall
            // inside that array.
            int catIndex = CategoryResources.indexOfCategory(getContext(), pEvent.category);
            categoryColor = getContext().getResources().getIntArray(R.array.categories_colors)[catIndex];
            photoView.setBackgroundColor(categoryColor);
            // A ratio of 0 starts the top of the gradient at alpha 128.
            setGradientAlpha(0f);
            setupTexts(pEvent);
        }
    }

    public final void setGradientAlpha(float pRatio) {
        int midColor = categoryColor;
        int[] gradientColors = new int[2];
        float[] hsv = new float[3];
        // Hue, saturation and value stay those of the category colour, and only the top stop's
        // alpha varies. For example, ratio 0.5 gives (int) 63.5 + 128 = 191.
        Color.colorToHSV(midColor, hsv);
        // the top color's alpha goes from 128 to 255 as the ratio grows
        gradientColors[0] = Color.HSVToColor((int) (127 * pRatio) + 128, hsv);
        // The bottom stop is the category colour unchanged, including its own alpha.
        gradientColors[1] = midColor;
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
        gradientView.setImageDrawable(gd);
    }

    public final void setHeight(int pHeight) {
        // The cast expects the header to sit in a RelativeLayout parent, because another params
        // type would throw here.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.height = pHeight;
        setLayoutParams(lp);
    }

    private void setupTexts(Plan pEvent) {
        titleText.setText(pEvent.title);
        setupDateText(pEvent);
        String loc = pEvent.message;
        // A null or empty message falls back to the plan_no_location string.
        if (TextUtils.isEmpty(loc)) {
            loc = getContext().getString(R.string.plan_no_location);
        }
        locationText.setText(loc);
    }

    private void setupDateText(Plan pEvent) {
        String s;
        // guestLimit 0 shows the start time as abbreviated weekday, month and day without the
        // year, plus the time of day. Any other value picks the date_types entry at that index,
        // e.g. 2 shows the third entry.
        if (pEvent.guestLimit == 0) {
            s = DateUtils.formatDateTime(getContext(), pEvent.startTime.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
        }
        else {
            String[] a = getResources().getStringArray(R.array.date_types);
            s = a[pEvent.guestLimit];
        }
        dateText.setText(s);
    }
}
