package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zaldebex.R;

/**
 * Horizontal strip of square action items sized from the screen width.
 */
public final class DetailActionsScrollView extends HorizontalScrollView
{

    public LinearLayout container;
    public int itemSize;
    public int margin;
    public int position;
    /** The plan's category colour, for the actions' titles. */
    public int color;

    public DetailActionsScrollView(Context context)
    {
        super(context);
        margin = getContext().getResources().getDimensionPixelSize(R.dimen.detail_item_margin);
        int i = DensityUtils.getScreenWidth(getContext());
        int j = margin * 4;
        int k = i - j;
        // The width left after four margins is split into sevenths, and each item takes two. For
        // example, screen 1080 with margin 16 gives 1016 / 7 = 145, so an item of 290.
        int l = k / 7;
        itemSize = l * 2;
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(getContext());
        int i1 = margin;
        container.setPadding(0, i1, 0, 0);
        // 0 is horizontal orientation.
        container.setOrientation(0);
        // -2 is WRAP_CONTENT, so the row can grow wider than the screen and scroll.
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(-2, -2);
        container.setLayoutParams(layoutparams);
        LinearLayout linearlayout = container;
        addView(linearlayout);
    }

    public final View getIconView()
    {
        LayoutInflater layoutinflater = LayoutInflater.from(getContext());
        int i = R.layout.item_detail_action_icon;
        // Inflated with a null parent, so the root's XML layout params are ignored and replaced
        // below.
        View view = layoutinflater.inflate(i, null);
        int j = itemSize;
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(j, j);
        int k = margin;
        layoutparams.leftMargin = k;
        view.setLayoutParams(layoutparams);
        return view;
    }

    public final View getTextView()
    {
        LayoutInflater layoutinflater = LayoutInflater.from(getContext());
        int i = R.layout.item_detail_action_text;
        View view = layoutinflater.inflate(i, null);
        int j = itemSize;
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(j, j);
        int k = margin;
        layoutparams.leftMargin = k;
        view.setLayoutParams(layoutparams);
        return view;
    }
}
