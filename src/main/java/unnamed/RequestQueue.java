/*
 * Routes requests through two priority queues, both ordered by Request2.compareTo. add stamps each
 * request, records it in currentRequests and queues it for the cache thread, or for the network
 * threads when shouldCache is false. start launches those threads, which share the store, the
 * executor and the main-looper delivery.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import android.os.Handler;
import android.os.Looper;

/** The queue: a cache thread and network threads take the requests, and the main thread gets the answers. */
public final class RequestQueue {

	public final Set<Request2<?>> currentRequests = new HashSet<Request2<?>>();
	private final PriorityBlockingQueue<Request2<?>> cacheQueue = new PriorityBlockingQueue<Request2<?>>();
	private final PriorityBlockingQueue<Request2<?>> networkQueue = new PriorityBlockingQueue<Request2<?>>();
	/**
	 * Numbers requests from 1 in the order add is called, for compareTo's tie-break.
	 */
	private final AtomicInteger sequence = new AtomicInteger();
	private final SessionStore cache;
	private final RequestExecutor network;
	private final NetworkDispatcher[] networkDispatchers;
	private final ResponseDelivery delivery = new HandlerResponseDelivery(new Handler(Looper.getMainLooper()));

	public RequestQueue(SessionStore cache, RequestExecutor network, int threads) {
		this.cache = cache;
		this.network = network;
		// The array is only sized here and start fills it, so requests added before start wait in
		// the queues.
		this.networkDispatchers = new NetworkDispatcher[threads];
	}

	public void start() {
		RequestDispatcher cacheDispatcher = new RequestDispatcher(cacheQueue, networkQueue, cache, delivery);
		// Daemon threads do not keep the process alive.
		cacheDispatcher.setDaemon(true);
		cacheDispatcher.start();
		for (int i = 0; i < networkDispatchers.length; i++) {
			networkDispatchers[i] = new NetworkDispatcher(networkQueue, network, cache, delivery);
			networkDispatchers[i].setDaemon(true);
			networkDispatchers[i].start();
		}
	}

	public <T> Request2<T> add(Request2<T> request) {
		request.queue = this;
		request.sequence = sequence.incrementAndGet();
		// The set is a plain HashSet, so add and finish change it only while holding its monitor.
		synchronized (currentRequests) {
			currentRequests.add(request);
		}
		// shouldCache starts as true, so a request bypasses the cache thread only if it was
		// cleared before add.
		if (request.shouldCache) {
			cacheQueue.add(request);
		} else {
			networkQueue.add(request);
		}
		return request;
	}

	void finish(Request2<?> request) {
		synchronized (currentRequests) {
			currentRequests.remove(request);
		}
	}
}
