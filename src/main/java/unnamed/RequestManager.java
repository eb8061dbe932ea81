/*
 * Holds one request queue for the whole process. getInstance creates the single manager from the
 * application context on the first call. The queue is built on the first add, with a 10 MiB disk
 * cache in the app cache directory, a network stack chosen by SDK level and a size argument of 5,
 * and it is started immediately. Requests are tagged when added, so cancelAll can flag the
 * matching ones as canceled.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;

public final class RequestManager {
    /** Singleton instance */
    private static RequestManager instance;

    /** Application context */
    private Context context;

    /** Volley request queue */
    private RequestQueue queue;

    private RequestManager(Context context) {
        this.context = context;
    }

    /**
     * Singleton instance method
     */
    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so passing an Activity here does not keep that
            // Activity referenced.
            instance = new RequestManager(context.getApplicationContext());
        }

        return instance;
    }

    private RequestQueue getRequestQueue() {
        if (queue == null) {
            // 10 * 1024 * 1024 is 10,485,760 bytes.
            DiskCache diskCache = new DiskCache(context.getCacheDir(), 10 * 1024 * 1024);
            HttpStack stack;

            // SDK level 9 and above use HurlStack. Older levels get an HttpClient stack whose user
            // agent is "package/versionCode", or "volley/0" if the package lookup fails.
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new HurlStack();
            } else {
                String userAgent = "volley/0";

                try {
                    String packageName = context.getPackageName();
                    PackageInfo info = context.getPackageManager().getPackageInfo(
                            packageName, 0);
                    userAgent = packageName + "/" + info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }

                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }

            BasicNetwork network = new BasicNetwork(stack);
            queue = new RequestQueue(diskCache, network, 5);
            queue.start();
        }

        return queue;
    }

    /** Adds request to Volley queue */
    public final <T> void addToRequestQueue(Request2<T> request, String tag) {
        // A null or empty tag falls back to "RequestManager", the same tag the one-argument
        // overload sets, so cancelAll("RequestManager") matches requests from both.
        request.tag = TextUtils.isEmpty(tag) ? "RequestManager" : tag;
        AppLog.info("RequestManager", "Adding request to queue: " + request.url);
        getRequestQueue().add(request);
    }

    public final <T> void addToRequestQueue(Request2<T> request) {
        request.tag = "RequestManager";
        getRequestQueue().add(request);
    }

    public final void cancelAll(Object object) {
        // Before the first request is added no queue exists, so there is nothing to cancel.
        if (queue == null) {
            return;
        }

        RequestQueue queue = this.queue;
        RequestFilter filter = new TagFilter(queue, object);

        // Holds the lock on the current-requests set while iterating. Matching requests are only
        // flagged, not removed.
        synchronized (queue.currentRequests) {
            for (Request2 request : queue.currentRequests) {
                if (filter.apply(request)) {
                    request.canceled = true;
                }
            }
        }
    }
}
