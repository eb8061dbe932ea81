package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Delivers responses and errors.
 */
public final class HandlerResponseDelivery implements ResponseDelivery {
    /** Used for posting responses. */
    private final Executor executor;

    /**
     * Creates a new response delivery interface.
     * 
     * @param handler {@link Handler} to post responses on
     */
    public HandlerResponseDelivery(Handler handler) {
        // Every delivery task runs through this executor, which wraps the given handler.
        executor = new HandlerExecutor(this, handler);
    }

    @Override
    public void postResponse(Request2<?> request, Response2<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(Request2<?> request, Response2<?> response, Runnable runnable) {
        // Both flags are set before the task is queued, so they are already in place when it runs.
        request.responseDelivered = true;
        request.markStage();
        executor.execute(new DeliveryTask(this, request, response, runnable));
    }

    @Override
    public void postError(Request2<?> request, RequestError requestError) {
        request.markStage();
        Response2<?> response = Response2.error(requestError);
        executor.execute(new DeliveryTask(this, request, response, null));
    }

}
