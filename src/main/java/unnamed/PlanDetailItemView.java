/*
 * Vertical white block with a title line above a content text, both padded by the
 * detail_item_padding dimension. Links of all Linkify types in the content are made clickable and
 * drawn in the given link colour. Everything is built in the constructor, and afterwards only the
 * content colour can change.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.util.Linkify;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldebex.R;

public final class PlanDetailItemView extends LinearLayout {

    private String title;
    private String content;
    private TextView titleView;
    private TextView contentView;
    private int padding;
    private int linkColor;

    public PlanDetailItemView(Context context, String title, String content, int linkColor) {
        super(context);
        this.title = title;
        this.content = content;
        this.linkColor = linkColor;
        padding = getContext().getResources().getDimensionPixelSize(R.dimen.detail_item_padding);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xffffffff);

        titleView = new TextView(getContext());
        titleView.setTextAppearance(getContext(), R.style.plan_detail_title);
        titleView.setIncludeFontPadding(false);
        // The title has no bottom padding and the content has no top padding, so the two lines sit
        // together inside one shared padding.
        titleView.setPadding(padding, padding, padding, 0);
        // setAllCaps exists only from API level 14, so older devices show the title in its given
        // case.
        if (Build.VERSION.SDK_INT >= 14) {
            titleView.setAllCaps(true);
        }
        titleView.setText(this.title);
        addView(titleView);

        contentView = new TextView(getContext());
        contentView.setTextAppearance(getContext(), R.style.plan_detail_content);
        contentView.setIncludeFontPadding(false);
        contentView.setPadding(padding, 0, padding, padding);
        contentView.setText(this.content);
        contentView.setLinkTextColor(this.linkColor);
        Linkify.addLinks(contentView, Linkify.ALL);
        addView(contentView);
    }

    public final void setContentColor(int ARGBColor) {
        contentView.setTextColor(ARGBColor);
    }
}
