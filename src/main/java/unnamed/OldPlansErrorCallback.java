/*
 * On a failed history request, only hides the activity's indeterminate progress indicator.
 */
package unnamed;

final class OldPlansErrorCallback implements ErrorCallback {
    final OldPlansFragment owner;

    OldPlansErrorCallback(OldPlansFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(final RequestError error) {
        owner.activity.setSupportProgressBarIndeterminateVisibility(false);
    }
}
