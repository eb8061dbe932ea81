/*
 * Handles the response of a Facebook picture request. It reads the URL from the response's "data"
 * object, then stores a new FirstRunPictureDownloadTask on the activity and runs it with that URL.
 * Any exception on the way is logged and the progress dialog is closed here, because the download
 * task, whose onPostExecute would otherwise close it, never starts.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;

import com.facebook.Request;
import com.facebook.Response;
import com.zaldebex.activities.FirstRunProfileActivity;

import org.json.JSONObject;

public final class FirstRunPictureUrlCallback implements Request.Callback {

    /** The activity this listener belongs to. */
    final FirstRunProfileActivity activity;

    public FirstRunPictureUrlCallback(final FirstRunProfileActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCompleted(final Response graphPicture) {
        try {
            // A missing graph object or a missing "data" key throws here, and control goes to the
            // catch block.
            final JSONObject data = graphPicture.getGraphObject()
                    .getInnerJSONObject().getJSONObject("data");

            // get picture url
            final String pictureUrl = data.getString("url");
            if (pictureUrl != null) {
                // download Facebook picture asynchronously
                FirstRunProfileActivity.setPictureTask(activity,
                        new FirstRunPictureDownloadTask(activity, (byte) 0));
                // From Honeycomb on, plain execute runs tasks one at a time on a shared executor.
                // The thread pool executor is named so that the download can run beside other
                // tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    FirstRunProfileActivity.getPictureTask(activity).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, pictureUrl);
                } else {
                    FirstRunProfileActivity.getPictureTask(activity)
                            .execute(pictureUrl);
                }
            }
        } catch (final Exception exception) {
            AppLog.error("FirstRunProfileActivity", exception.getMessage());
            BaseActivity.dismissDialog(FirstRunProfileActivity.getProgressDialog(
                    activity));
        }
    }
}
