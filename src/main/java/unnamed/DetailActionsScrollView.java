/*
 * Horizontally scrolling row, without a scrollbar, that holds detail action views in a horizontal
 * LinearLayout. getIconView and getTextView inflate square items sized from the screen width, and
 * the caller adds them to container.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zaldebex.R;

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
        // Integer division happens before doubling: with a 1080 px screen and a 16 px margin, 1080
        // - 64 = 1016, 1016 / 7 = 145, and 145 times 2 gives 290 px per item.
        itemSize = (DensityUtils.getScreenWidth(getContext()) - margin * 4) / 7 * 2;
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(getContext());
        container.setPadding(0, margin, 0, 0);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT, so the row can grow wider than the screen and scroll.
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(container);
    }

    public final View getIconView()
    {
        // Inflated with no parent, so the layout params set below are the only ones the view gets.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_detail_action_icon, null);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(itemSize, itemSize);
        layoutparams.leftMargin = margin;
        view.setLayoutParams(layoutparams);
        return view;
    }

    public final View getTextView()
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_detail_action_text, null);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(itemSize, itemSize);
        layoutparams.leftMargin = margin;
        view.setLayoutParams(layoutparams);
        return view;
    }
}
