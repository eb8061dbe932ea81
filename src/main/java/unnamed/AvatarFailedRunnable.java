/*
 * Posted after a failed avatar load; when it runs, it shows the default profile bitmap in the
 * owning comment's avatar.
 */
package unnamed;

final class AvatarFailedRunnable implements Runnable {
    final AvatarLoadingListener owner ;

    AvatarFailedRunnable(AvatarLoadingListener owner){
        this.owner=owner;
    }

    @Override
    public final void run() {
        owner.owner.avatarView.setImageBitmap(owner.owner.getDefaultProfilePicture());
    }
}
