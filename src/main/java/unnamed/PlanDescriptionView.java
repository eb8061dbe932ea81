/*
 * White detail section showing an icon, an upper-cased heading and the plan description, and the
 * whole section is clickable. Descriptions over 150 characters are cut to 150 and get a gradient
 * over the text plus a show-more label. A tap is forwarded through DescriptionClickListener to the
 * listener given to setListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldebex.R;

public final class PlanDescriptionView extends RelativeLayout{

    /**
     * The raw description; the local TextView named description in the constructor hides this
     * field, so the text is read through this.description.
     */
    private String description;
    private int padding;
    private int linkColor;
    /**
     * Package-visible so DescriptionClickListener can read it; it stays null until setListener is
     * called.
     */
    DescriptionListener listener;
    /**
     * descriptionText must not be null, since its length is read to decide whether to cut it.
     */
    public PlanDescriptionView(Context context,  String descriptionText,int linkColor) {
        super(context);
        this.description=descriptionText;
        this.linkColor=linkColor;

        padding= getContext().getResources().getDimensionPixelSize(R.dimen.detail_item_padding);

        setBackgroundColor(Color.WHITE);

        final ImageView icon = new ImageView(getContext());
        icon.setId(R.id.detail_icon);
        icon.setImageResource(R.drawable.ic_plandetail_description);
        icon.setPadding(padding, padding, padding, padding);
        icon.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        addView(icon);

        final TextView title = new TextView(getContext());
        title.setId(R.id.detail_title);
        title.setTextAppearance(getContext(), R.style.plan_detail_title);
        title.setIncludeFontPadding(false);
        title.setPadding(0, padding, padding, 0);
        // setAllCaps is only called on SDK 11 or later; on older devices the heading shows as
        // written.
        if (Build.VERSION.SDK_INT >= 11) {
            title.setAllCaps(true);
        }
        title.setText(R.string.create_description_hint);
        final RelativeLayout.LayoutParams p2Params =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        p2Params.addRule(RelativeLayout.RIGHT_OF, R.id.detail_icon);
        title.setLayoutParams(p2Params);
        addView(title);


        final TextView description = new TextView(getContext());
        description.setId(R.id.detail_content);
        description.setTextAppearance(getContext(), R.style.plan_detail_content);
        // At most three lines are shown, ending in an ellipsis, on top of the 150-character cut
        // below.
        description.setMaxLines(3);
        description.setEllipsize(TextUtils.TruncateAt.END);
        description.setIncludeFontPadding(false);
        description.setPadding(0, padding, padding, padding);

        // Only text longer than 150 characters is cut: a 200-character text shows its first 150
        // with the fade and the label, while a text of exactly 150 is shown whole.
        final boolean shouldShortDescription = (this.description.length() > 150);
        final String textDescription = shouldShortDescription ? (this.description.substring(0, 150)) : this.description;

        description.setText(textDescription);
        description.setLinkTextColor(linkColor);
        Linkify.addLinks(description, Linkify.ALL);
        final RelativeLayout.LayoutParams p3Params =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        p3Params.addRule(RelativeLayout.RIGHT_OF, R.id.detail_icon);
        p3Params.addRule(RelativeLayout.BELOW, R.id.detail_title);
        description.setLayoutParams(p3Params);
        addView(description);


        if (shouldShortDescription) {
            final ImageView descriptionFade = new ImageView(getContext());
            // A top-to-bottom gradient between the two colours, stretched over exactly the
            // description's height by the top and bottom alignment rules.
            int[] colors = {0x00FFFFFF, -1291845633};
            descriptionFade.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));
            final LayoutParams o2Params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            o2Params.addRule(RelativeLayout.ALIGN_TOP,R.id.detail_content);
            o2Params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.detail_content);
            descriptionFade.setLayoutParams(o2Params);
            addView(descriptionFade);

            final TextView showMore = new TextView(getContext());
            showMore.setTextAppearance(getContext(), R.style.plan_detail_link);
            showMore.setIncludeFontPadding(false);
            showMore.setPadding(0, padding, padding, 0);
            if (Build.VERSION.SDK_INT >= 11) {
                showMore.setAllCaps(true);
            }
            showMore.setText(getContext().getString(R.string.detail_show_more) + " >");
            final  LayoutParams o3Params =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // The label is pinned to the right edge, and with no vertical rule it sits at the top
            // of the section.
            o3Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
            showMore.setLayoutParams(o3Params);

            addView(showMore);
        }

        // The listener is set on the section as a whole rather than on any of its child views.
        this.setOnClickListener(new DescriptionClickListener(this));
    }

    public final void setListener(DescriptionListener listener) {
        this.listener = listener;
    }

}
