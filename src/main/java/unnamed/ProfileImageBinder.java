/*
 * Binds a contact's display name and photo to row views for the contact and guest adapters.
 * getInstance creates one process-wide instance on its first call, keeping that call's Context and
 * reading the current user id once, so later calls ignore their argument. bindName labels the
 * current user and nameless contacts with fixed strings; bindPhoto shows the contact's color
 * behind the image and hands a picture URL to Universal Image Loader with options built on first
 * use.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.zaldebex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ProfileImageBinder {

    private static ProfileImageBinder instance;

    private String currentUserId;

    private DisplayImageOptions displayOptions;

    private Context context;

    private ProfileImageBinder(Context c) {
        context = c;
        currentUserId = PreferenceStore.getUserId(c);
    }

    public static ProfileImageBinder getInstance(Context c) {
        if (instance == null) {
            instance = new ProfileImageBinder(c);
        }

        return instance;
    }

    public final void bindName(Contact contact, TextView nameTextView) {
        String displayName = contact.getDisplayName();
        // The current-user check comes first, so the owner label replaces even a non-empty name.
        if (contact.hasMeetsId() && contact.meetsId.equals(currentUserId)) {
            displayName = context.getString(R.string.plan_assistant_owner);
        } else if (TextUtils.isEmpty(displayName)) {
            displayName = context.getString(R.string.plan_user_guest);
        }

        nameTextView.setText(displayName);
    }

    public final void bindPhoto(Contact contact, RoundedImageView photoImageView) {
        Drawable background = new ColorDrawable(contact.color);
        photoImageView.setBackground(background);

        String photoUrl = contact.getPictureUrl();
        // Falls back to the Facebook picture URL when the contact's own URL is null or empty; if
        // both are empty, the loader shows the empty-URI placeholder.
        if (TextUtils.isEmpty(photoUrl)) {
            photoUrl = contact.getFacebookPictureUrl();
        }

        ImageLoader imageLoader = ImageLoader.getInstance();

        if (displayOptions == null) {
            // Built once and reused: one placeholder for loading, empty URL and failure, memory
            // and disk caching, and RGB_565 decoding, which drops alpha and uses two bytes per
            // pixel.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.no_contact_photo_small)
                    .showImageForEmptyUri(R.drawable.no_contact_photo_small)
                    .showImageOnFail(R.drawable.no_contact_photo_small).cacheInMemory(true)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        imageLoader.displayImage(photoUrl, photoImageView, displayOptions);
    }

}
