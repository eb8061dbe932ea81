/*
 * Runs after a cancelled avatar load and puts the default profile bitmap into the owning comment's
 * avatar.
 */
package unnamed;

final class AvatarCancelledRunnable implements Runnable {
    final AvatarLoadingListener owner ;

    AvatarCancelledRunnable(AvatarLoadingListener owner){
        this.owner =owner;
    }
    @Override
    public final void run() {
        owner.owner.avatarView.setImageBitmap(owner.owner.getDefaultProfilePicture());
    }
}
