/*
 * Opens the gallery for the comment's visits value, the same value that picks the album in
 * displayPicture.
 */
package unnamed;

import android.view.View;

final class PictureClickListener implements View.OnClickListener {
    final CommentPictureView owner ;


    PictureClickListener(CommentPictureView owner){
        this.owner=owner;
    }
    @Override
    public final void onClick(View v) {
        GuestActions.openGallery(owner.getContext(), owner.comment.visits);
    }
}
