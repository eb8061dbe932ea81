/*
 * Builds a map marker for one contact once an image load completes. The loaded photo, or a default
 * small photo when the bitmap is null, is scaled to the activity's pin size. It is then drawn on
 * the pin bitmap at the pin top margin, centred horizontally. The result is added to the
 * activity's map at the stored position. Any exception along the way is logged, and no marker is
 * added.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zaldebex.R;
import com.zaldebex.activities.location.LocationActivity;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public final class MarkerImageLoadingListener extends SimpleImageLoadingListener {
    final LocationActivity activity;
    final Contact user;
    final LatLng position;

    public MarkerImageLoadingListener(LocationActivity activity, Contact user, LatLng position) {
        this.activity = activity;
        this.user = user;
        this.position = position;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        try {
            Bitmap pin = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pin_user);
            Bitmap scaledPhoto = null;
            if (loadedImage != null) {
                scaledPhoto = BitmapUtils.scaleToFit(loadedImage, LocationActivity.getPinSize(activity), LocationActivity.getPinSize(activity));
            } else {
                Bitmap photo = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.no_contact_photo_small);
                scaledPhoto = BitmapUtils.scaleToFit(photo, LocationActivity.getPinSize(activity), LocationActivity.getPinSize(activity));
            }
            // Half the width difference centres the photo; for example, a 60 px pin and a 40 px
            // photo give an offset of 10 px. Math.abs keeps the offset non-negative.
            float xOffset = Math.abs(pin.getWidth() - scaledPhoto.getWidth()) / 2f;
            Bitmap bitmap = BitmapUtils.overlayBitmap(pin, scaledPhoto, LocationActivity.getPinTopMargin(activity), xOffset);
            String title = user.getDisplayName();
            // A null display name falls back to the guest string as the marker title.
            LocationActivity.getMap2(activity).addMarker(new MarkerOptions().position(position).title(title != null ? title : activity.getString(R.string.plan_user_guest)).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        } catch (Exception e) {
            AppLog.error("LocationActivity", e.getMessage());
        }
    }
}
