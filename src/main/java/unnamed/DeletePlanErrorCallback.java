/*
 * Error callback for the plan cancel request that takes no action.
 */
package unnamed;

final class DeletePlanErrorCallback implements ErrorCallback {

    @Override
    public final void onError(RequestError requesterror)
    {
    }

}
