/*
 * Listens to avatar loads started by the comment view. When a load fails or is cancelled, it logs
 * the event and posts a runnable to the avatar view that puts the default picture in place. Start
 * and completion need no handling, because the image loader shows a successful result in the view
 * itself.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class AvatarLoadingListener implements ImageLoadingListener {
    final CommentView owner;

    AvatarLoadingListener(CommentView owner) {
        this.owner=owner;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        AppLog.debug("CommentView", "Error loading avatar");
        owner.avatarView.post(new AvatarFailedRunnable(this));
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        AppLog.debug("CommentView", "Avatar load cancelled");
        owner.avatarView.post(new AvatarCancelledRunnable(this));
    }

}
