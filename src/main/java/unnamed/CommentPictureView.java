/*
 * Comment row whose bubble holds a picture below the text. It reuses the base view's steps for
 * avatar, bubble, name and time, then adds a fixed-size picture and a spacer. The picture is
 * fetched only when displayPicture is called, which needs the views already built. Tapping the
 * picture opens the gallery for the comment's visits value.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldebex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;

public final class CommentPictureView extends CommentView {

    public ImageView pictureView;

    public CommentPictureView(Context context, PlanSummary comment, String profileId, Bitmap profileBitmap, int linkColor) {
        super(context, comment, profileId, profileBitmap, linkColor);
    }

    /**
     * Keeps the base build order, since each step relies on fields or view ids set by the step
     * before it; nothing is built when comment is null.
     */
    @Override
    protected final void buildViews() {
        if (comment != null) {
            setupDimensions();
            addAvatar();
            addBubble();
            addNameView();
            addTimeView();
            addTextView();

            pictureView = new ImageView(getContext());
            pictureView.setId(R.id.comment_picture);
            pictureView.setBackgroundColor(getResources().getColor(R.color.ash));
            pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            int pictureWidth = getResources().getDimensionPixelSize(R.dimen.comment_picture_width);
            int pictureHeight = getResources().getDimensionPixelSize(R.dimen.comment_picture_height);
            RelativeLayout.LayoutParams p2Params = new RelativeLayout.LayoutParams(pictureWidth, pictureHeight);
            p2Params.addRule(RelativeLayout.BELOW, R.id.comment_text);
            // Side margins match the row margin and the top gap is the inner padding, so the
            // picture sits just under the caption.
            p2Params.setMargins(margin, padding, margin, 0);
            pictureView.setLayoutParams(p2Params);
            pictureView.setOnClickListener(getPictureOnClickListener());
            contentLayout.addView(pictureView);

            View separator2 = new View(getContext());
            // A spacer as tall as margin sits under the picture and keeps the bubble's bottom edge
            // clear of the image.
            RelativeLayout.LayoutParams s2Params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, margin);
            s2Params.addRule(RelativeLayout.BELOW, R.id.comment_picture);
            separator2.setLayoutParams(s2Params);
            contentLayout.addView(separator2);
        }
    }

    /**
     * Replaces the base text view: the caption is exactly as wide as the picture, so long titles
     * wrap within that width, and it gets no links or minimum width.
     */
    @Override
    protected final void addTextView() {
        TextView textView = new TextView(getContext());
        textView.setId(R.id.comment_text);
        textView.setTextAppearance(getContext(), R.style.comment_item_content);
        textView.setIncludeFontPadding(false);
        textView.setText(comment.title);

        int pictureWidth = getResources().getDimensionPixelSize(R.dimen.comment_picture_width);
        RelativeLayout.LayoutParams t2Params = new RelativeLayout.LayoutParams(pictureWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        t2Params.addRule(RelativeLayout.BELOW, R.id.comment_name);
        t2Params.setMargins(padding, padding, padding, 0);
        textView.setLayoutParams(t2Params);

        contentLayout.addView(textView);

        // An empty title hides the caption instead of leaving a blank text block above the
        // picture.
        if (TextUtils.isEmpty(comment.title)) {
            textView.setVisibility(GONE);
        }
    }

    public final void displayPicture() {
        String url = null;
        // With no location the url stays null, and that null is still passed to the image loader.
        if (comment.location != null) {
            String size = "400";
            // The {0,number,#} pattern prints visits without grouping separators, so 12345 becomes
            // 12345 rather than 12,345.
            url = MessageFormat.format("http://api.app.example/img/dynamic/albums/{0,number,#}/{1}/{2}.jpg", comment.visits, size, comment.location);
        }
        ImageLoader.getInstance().displayImage(url, pictureView);
    }

    private OnClickListener getPictureOnClickListener() {
        return new PictureClickListener(this);
    }

}
