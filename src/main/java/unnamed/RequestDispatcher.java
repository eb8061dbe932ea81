package unnamed;

import java.util.concurrent.BlockingQueue;

/**
 * Worker thread that takes requests from requestQueue, answers them from the session cache when
 * possible, and passes the rest on to responseQueue.
 */
public final class RequestDispatcher extends Thread
{

    private final BlockingQueue<Request2<?>> requestQueue;
    final BlockingQueue<Request2<?>> responseQueue;
    private final SessionStore cache;
    private final ResponseDelivery delivery;
    volatile boolean stopped;

    public RequestDispatcher(BlockingQueue<Request2<?>> blockingqueue, BlockingQueue<Request2<?>> blockingqueue1, SessionStore sessionstore, ResponseDelivery responsedelivery)
    {
        super();
        boolean flag = false;
        stopped = flag;
        requestQueue = blockingqueue;
        responseQueue = blockingqueue1;
        cache = sessionstore;
        delivery = responsedelivery;
    }

    @Override
    public final void run()
    {
        int i = 10;
        // 10 is Android's background thread priority.
        android.os.Process.setThreadPriority(i);
        SessionStore sessionstore = cache;
        // Sessions are cleared once at thread start, before any request is taken.
        sessionstore.clearSessions();
        while(true)
        {
            try
            {
                while(true)
                {
                    // take() blocks until a request arrives. An interrupt lands in the catch
                    // below.
                    Request2 networkrequest = requestQueue.take();
                    networkrequest.markStage();
                    boolean flag = networkrequest.canceled;
                    // Canceled requests are finished without a lookup or delivery.
                    if(flag)
                    {
                        networkrequest.finish();
                        continue;
                    }
                    String s1 = networkrequest.cacheKey;
                    SessionHandle sessionhandle = cache.getSession(s1);
                    // With no cached entry, the request is forwarded without a cacheEntry.
                    if(sessionhandle == null)
                    {
                        networkrequest.markStage();
                        BlockingQueue<Request2<?>> blockingqueue = responseQueue;
                        blockingqueue.put(networkrequest);
                        continue;
                    }
                    long l = sessionhandle.ttl;
                    long l1 = System.currentTimeMillis();
                    boolean flag1;
                    // ttl is an absolute time in milliseconds. An entry already past it is
                    // attached to the request, which is then forwarded.
                    if(l < l1)
                        flag1 = true;
                    else
                        flag1 = false;
                    if(flag1)
                    {
                        networkrequest.markStage();
                        networkrequest.cacheEntry = sessionhandle;
                        BlockingQueue<Request2<?>> blockingqueue1 = responseQueue;
                        blockingqueue1.put(networkrequest);
                        continue;
                    }
                    networkrequest.markStage();
                    Response2 networkresponse = networkrequest.parseNetworkResponse(new ApiResponse(sessionhandle.data, sessionhandle.headers));
                    networkrequest.markStage();
                    long l2 = sessionhandle.softTtl;
                    long l3 = System.currentTimeMillis();
                    // Within softTtl the cached response is final, and no further request is made.
                    if(l2 >= l3)
                    {
                        delivery.postResponse(networkrequest, networkresponse);
                        continue;
                    }
                    // soft-expired entry: deliver the cached response now and queue the request for a refresh
                    networkrequest.markStage();
                    networkrequest.cacheEntry = sessionhandle;
                    networkresponse.intermediate = true;
                    ResponseDelivery responsedelivery1 = delivery;
                    PutRequestTask putrequesttask = new PutRequestTask(this, networkrequest);
                    responsedelivery1.postResponse(networkrequest, networkresponse, putrequesttask);
                }
            }
            catch(InterruptedException interruptedexception)
            {
                // An interrupt alone only restarts the loop. The thread ends only when stopped is
                // set and an interrupt wakes take().
                boolean flag2 = stopped;
                if(flag2)
                    return;
            }
        }
    }
}
