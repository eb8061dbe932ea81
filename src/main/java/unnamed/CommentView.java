/*
 * Builds one comment row in code: a round avatar on one side and a bubble holding the author name,
 * a relative time and the linkified text. The constructor decides whether the comment is the
 * current user's by comparing its owner to profileId and looks up the author's contact. It then
 * calls buildViews, which subclasses override to add content. Avatar images are not loaded during
 * construction; loadAvatar loads them later and wires the avatar tap, and refreshTime rewrites the
 * time label.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.zaldebex.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CommentView extends RelativeLayout {

    /**
     * Path of the locally saved profile photo on external storage, used for the user's own
     * comments when no bitmap is passed in.
     */
    private static final String profilePicturePath = Environment.getExternalStorageDirectory() + "/Zaldebex/profile.jpg";

    private Bitmap profileBitmap;
    /**
     * Package-visible so the avatar listener and its runnables can replace its image.
     */
    RoundedImageView avatarView;
    protected PlanSummary comment;

    /**
     * The author's contact, or null when the comment is null or its owner is missing from the
     * contacts map; the avatar colour, the name and the profile tap depend on it.
     */
    Contact contact;

    protected int avatarSize;
    protected int margin;
    protected int padding;

    private TextView timeView;

    protected RelativeLayout contentLayout;
    protected boolean isMe;
    protected int linkColor;

    public CommentView(Context context, PlanSummary comment, String profileId, Bitmap profileBitmap, int linkColor) {
        super(context);
        this.comment = comment;
        this.profileBitmap = profileBitmap;
        this.linkColor = linkColor;

        // isMe and contact must be set before buildViews runs, because the avatar side, the bubble
        // background and the name are chosen from them.
        if (this.comment != null) {
            this.isMe = this.comment.owner.equals(profileId);
            this.contact = ContactsManager.getInstance(getContext()).getContactsByUserId().get(this.comment.owner);
        }

        // Called from the constructor, so an override runs before the subclass constructor's own
        // body.
        buildViews();
    }

    protected void buildViews() {
        if (comment != null) {
            setupDimensions();
            addAvatar();
            addBubble();
            addNameView();
            addTimeView();
            addTextView();
        }
    }

    /**
     * Must run first in a build: avatarSize sizes the avatar, and margin and padding feed every
     * later layout.
     */
    protected final void setupDimensions() {
        avatarSize = getResources().getDimensionPixelSize(R.dimen.comment_user_picture_size);
        margin = getResources().getDimensionPixelSize(R.dimen.detail_item_margin);
        padding = getResources().getDimensionPixelSize(R.dimen.detail_item_padding);
        setPadding(margin, margin, margin, 0);
    }

    protected final void addAvatar() {
        avatarView = new RoundedImageView(getContext());
        avatarView.setId(R.id.comment_avatar);
        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarView.setCornerRadius(100.0F);
        avatarView.setBorderWidth(0.0F);
        avatarView.mutateBackground(true);

        // Falls back to a fixed colour when the author is not a known contact.
        Drawable avatarBackground = new ColorDrawable(contact == null ? -4146768 : contact.color);
        avatarView.setBackground(avatarBackground);

        LayoutParams a1Params = new LayoutParams(avatarSize, avatarSize);
        // The current user's avatar sits on the right and everyone else's on the left; -1 is the
        // value RelativeLayout uses to switch a rule on.
        a1Params.addRule(isMe ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, -1);
        avatarView.setLayoutParams(a1Params);

        addView(avatarView);
    }

    /**
     * Only replaces the stored comment; views already built keep their text until code reads
     * comment again, as refreshTime does.
     */
    public void setComment(PlanSummary comment) {
        this.comment = comment;
    }

    protected final void addBubble() {
        contentLayout = new RelativeLayout(getContext());
        // The bubble is placed on the inner side of the avatar, so it depends on addAvatar having
        // already given the avatar its id.
        contentLayout.setBackgroundResource(isMe ? R.drawable.bg_comment_me : R.drawable.bg_comment);

        LayoutParams l2Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (isMe) {
            l2Params.addRule(RelativeLayout.LEFT_OF, R.id.comment_avatar);
        } else {
            l2Params.addRule(RelativeLayout.RIGHT_OF, R.id.comment_avatar);
        }
        contentLayout.setLayoutParams(l2Params);

        addView(contentLayout);
    }

    protected final void addNameView() {
        TextView tv2 = new TextView(getContext());
        tv2.setId(R.id.comment_name);
        tv2.setTextAppearance(getContext(), R.style.comment_item_name);
        tv2.setMaxLines(1);
        tv2.setIncludeFontPadding(false);
        tv2.setEllipsize(TextUtils.TruncateAt.END);
        tv2.setText(getContactName());
        tv2.setLayoutParams(getNameParams());
        contentLayout.addView(tv2);
    }

    protected LayoutParams getNameParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding, 0, 0);
        return params;
    }

    /**
     * The user's own name comes from preferences and falls back to an owner label; for others it
     * is the contact's display name or a guest label, so the result is never empty. Names over 25
     * characters are cut, so a 30-character name keeps its first 25.
     */
    protected String getContactName() {
        String name1;
        if (isMe) {
            name1 = PreferenceStore.getName(getContext());
            if (TextUtils.isEmpty(name1)) {
                name1 = getContext().getString(R.string.plan_assistant_owner);
            }
        } else {
            name1 = contact != null ? contact.getDisplayName() : null;
            if (TextUtils.isEmpty(name1)) {
                name1 = getContext().getString(R.string.plan_user_guest);
            }
        }
        if (name1.length() > 25) {
            name1 = name1.substring(0, 25);
        }
        return name1;
    }

    protected final void addTimeView() {
        timeView = new TextView(getContext());
        timeView.setId(R.id.comment_time);
        timeView.setTextAppearance(getContext(), R.style.comment_item_date);
        timeView.setMaxLines(1);
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        // Relative time computed from the comment date; the text stays fixed until refreshTime
        // recomputes it.
        timeView.setText(DateUtils2.formatTimeAgo(getContext(), comment.date.getTime(), true));
        timeView.setGravity(Gravity.RIGHT);
        timeView.setLayoutParams(getTimeParams());
        contentLayout.addView(timeView);
    }

    protected LayoutParams getTimeParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.comment_name);
        params.setMargins(padding, padding, padding, 0);
        return params;
    }

    protected void addTextView() {
        final TextView textView = new TextView(getContext());
        textView.setId(R.id.comment_text);
        textView.setTextAppearance(getContext(), R.style.comment_item_content);
        textView.setIncludeFontPadding(false);
        textView.setPadding(0, 0, 0, padding);
        // Keeps the bubble at least this wide even when the text is very short.
        textView.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.comment_text_min_width));
        textView.setLinkTextColor(linkColor);
        textView.setText(comment.title);
        // Linkify runs after setText because it scans the text already in the view for web, email,
        // phone and map patterns.
        Linkify.addLinks(textView, Linkify.ALL);

        LayoutParams t2Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        t2Params.addRule(RelativeLayout.BELOW, R.id.comment_name);
        t2Params.setMargins(padding, padding, padding, 0);
        textView.setLayoutParams(t2Params);

        contentLayout.addView(textView);
    }

    /**
     * Needs the built views, so it is only valid for a non-null comment. For the user's own
     * comment, a passed-in bitmap is shown directly, and otherwise the saved file is loaded. For
     * others, the contact's picture url is loaded, and otherwise the placeholder is shown. Only
     * loads use the listener, which replaces failed or cancelled loads with the default picture.
     */
    public final void loadAvatar() {
        boolean hasProfilePicture;

        if (isMe) {
            hasProfilePicture = (profileBitmap != null);
            if (!hasProfilePicture) {
                ImageLoader.getInstance().displayImage("file://" + profilePicturePath, avatarView, getImageLoadingListener());
            } else {
                avatarView.setImageBitmap(profileBitmap);
            }
            avatarView.setOnClickListener(getEditProfileClickListener());
        } else {
            hasProfilePicture = (contact != null && !TextUtils.isEmpty(contact.getPictureUrl()));
            if (!hasProfilePicture) {
                avatarView.setImageResource(R.drawable.no_contact_photo_small);
            } else {
                ImageLoader.getInstance().displayImage(contact.getPictureUrl(), avatarView, getImageLoadingListener());
            }
            avatarView.setOnClickListener(getOpenProfileClickListener());
        }
    }

    private ImageLoadingListener getImageLoadingListener() {
        return new AvatarLoadingListener(this);
    }

    private View.OnClickListener getOpenProfileClickListener() {
        return new OpenProfileClickListener(this);
    }

    private OnClickListener getEditProfileClickListener() {
        return new EditProfileClickListener(this);
    }

    /**
     * Needs timeView, so it is only valid after a build with a non-null comment.
     */
    public final void refreshTime() {
        timeView.setText(DateUtils2.formatTimeAgo(getContext(), comment.date.getTime(), true));
    }

    /**
     * Decodes the placeholder drawable into a bitmap for the listener's runnables, which set
     * bitmaps rather than resources.
     */
    final Bitmap getDefaultProfilePicture(){
        return BitmapFactory.decodeResource(getResources(), R.drawable.no_contact_photo_small);
    }


}
