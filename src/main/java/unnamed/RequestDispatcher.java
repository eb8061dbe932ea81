/*
 * Background thread that takes requests from one queue and answers them from SessionStore entries
 * where it can, passing the rest to the second queue. A canceled request is finished. A request
 * with no entry, or whose ttl has passed, goes to responseQueue, and in the second case it carries
 * the entry in cacheEntry. A stored entry still within ttl is parsed and posted through
 * ResponseDelivery.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;

public final class RequestDispatcher extends Thread
{

    private final BlockingQueue<Request2<?>> requestQueue;
    final BlockingQueue<Request2<?>> responseQueue;
    private final SessionStore cache;
    private final ResponseDelivery delivery;
    /**
     * Checked only after an interrupt: setting it and then interrupting the thread ends run, while
     * an interrupt alone makes the loop continue.
     */
    volatile boolean stopped;

    public RequestDispatcher(BlockingQueue<Request2<?>> blockingqueue, BlockingQueue<Request2<?>> blockingqueue1, SessionStore sessionstore, ResponseDelivery responsedelivery)
    {
        super();
        stopped = false;
        requestQueue = blockingqueue;
        responseQueue = blockingqueue1;
        cache = sessionstore;
        delivery = responsedelivery;
    }

    @Override
    public final void run()
    {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Runs once on this thread, before the first request is taken.
        cache.clearSessions();
        while(true)
        {
            try
            {
                while(true)
                {
                    Request2 networkrequest = requestQueue.take();
                    networkrequest.markStage();
                    if(networkrequest.canceled)
                    {
                        networkrequest.finish();
                        continue;
                    }
                    SessionHandle sessionhandle = cache.getSession(networkrequest.cacheKey);
                    if(sessionhandle == null)
                    {
                        networkrequest.markStage();
                        responseQueue.put(networkrequest);
                        continue;
                    }
                    // Past ttl the cached data is not parsed at all; the request is forwarded with
                    // the entry attached.
                    if(sessionhandle.ttl < System.currentTimeMillis())
                    {
                        networkrequest.markStage();
                        networkrequest.cacheEntry = sessionhandle;
                        responseQueue.put(networkrequest);
                        continue;
                    }
                    networkrequest.markStage();
                    Response2 networkresponse = networkrequest.parseNetworkResponse(new ApiResponse(sessionhandle.data, sessionhandle.headers));
                    networkrequest.markStage();
                    // Within softTtl the cached response is final, and no further work is queued.
                    if(sessionhandle.softTtl >= System.currentTimeMillis())
                    {
                        delivery.postResponse(networkrequest, networkresponse);
                        continue;
                    }
                    // soft-expired entry: deliver the cached response now and queue the request for a refresh
                    networkrequest.markStage();
                    networkrequest.cacheEntry = sessionhandle;
                    networkresponse.intermediate = true;
                    delivery.postResponse(networkrequest, networkresponse, new PutRequestTask(this, networkrequest));
                }
            }
            catch(InterruptedException interruptedexception)
            {
                if(stopped)
                    return;
            }
        }
    }
}
