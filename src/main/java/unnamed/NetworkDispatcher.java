/*
 * Runs one background worker loop that takes requests from a shared blocking queue. Each request
 * is executed through RequestExecutor, then parsed, optionally stored through SessionStore, and
 * its response or error is handed to ResponseDelivery. Cancelled requests, and not-modified
 * replies to requests already answered, are finished without any delivery. Every failure, typed or
 * not, becomes a RequestError posted for that request, so one bad request does not end the loop.
 */
package unnamed;

import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;

import java.util.concurrent.BlockingQueue;

public final class NetworkDispatcher extends Thread {
    private final RequestExecutor network;
    private final SessionStore cache;
    private final ResponseDelivery delivery;
    private final BlockingQueue<Request2<?>> requestQueue;

    /**
     * The field is volatile so a write from another thread is seen here. It is only checked when
     * take() is interrupted.
     */
    volatile boolean stopped = false;

    public NetworkDispatcher(BlockingQueue<Request2<?>> queue,
                             RequestExecutor network, SessionStore cache,
                             ResponseDelivery delivery) {
        this.requestQueue = queue;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
    }

    @Override
    public final void run() {
        // Background priority makes network work compete less with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        Request2<?> request;
        while (true) {
            try {
                request = requestQueue.take();
            } catch (InterruptedException e) {
                // The loop exits only when take() is interrupted while stopped is set; any other
                // interrupt goes back to waiting.
                if (stopped) return;
                continue;
            }

            try {
                request.markStage();

                if (request.canceled) {
                    request.finish();
                    continue;
                }

                // TrafficStats.setThreadStatsTag exists only from API 14, and it attributes this
                // thread's traffic to the request's tag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    TrafficStats.setThreadStatsTag(request.trafficStatsTag);

                ApiResponse networkResponse = network.execute(request);

                request.markStage();

                // A not-modified reply to a request whose response was already delivered needs no
                // second delivery, so the request just finishes.
                if (networkResponse.notModified && request.responseDelivered) {
                    request.finish();
                    continue;
                }

                Response2<?> response = request.parseResponse(networkResponse);

                request.markStage();

                // The response is cached only when the request asks for it and parsing produced an
                // entry.
                if (request.shouldCache && response.cacheEntry != null) {
                    cache.putSession(request.cacheKey, response.cacheEntry);
                    request.markStage();
                }

                // This flag is set before posting, so a later not-modified reply for the same
                // request is dropped at the check above.
                request.responseDelivered = true;
                delivery.postResponse(request, response);
            } catch (RequestError e) {
                // Typed errors pass through Request2.parseError before delivery, while any other
                // exception is wrapped in a new RequestError.
                RequestError error = Request2.parseError(e);
                delivery.postError(request, error);
            } catch (Exception e) {
                RequestError error = new RequestError(e);
                delivery.postError(request, error);
            }
        }
    }
}
