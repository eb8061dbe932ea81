/*
 * On a failed plans request, only stops the new plans list's pull-to-refresh spinner.
 */
package unnamed;

final class NewPlansErrorCallback implements ErrorCallback {
    final NewPlansFragment owner;

    NewPlansErrorCallback(NewPlansFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(final RequestError error) {
        owner.refreshLayout.setRefreshing(false);
    }
}
