package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Runs every task on the thread of the given handler
 */
final class HandlerExecutor implements Executor {
    final HandlerResponseDelivery delivery;
    final Handler handler;

    HandlerExecutor(HandlerResponseDelivery handlerresponsedelivery, Handler handler) {
        delivery = handlerresponsedelivery;
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        // Returns at once; tasks run later on the handler's thread, in the order they were posted.
        handler.post(runnable);
    }
}
