/*
 * Checks the request queue end to end against the server for a freshly registered phone. The
 * results and errors lists collect, in arrival order, whatever the shared success and failure
 * callbacks receive. Each test waits on the sizes of those lists.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Context;

import com.zaldebex.activities.PrefixesActivity;

@RunWith(RobolectricTestRunner.class)
public class PipelineTest {

    private Context context;
    private final List<Object> results = new ArrayList<Object>();
    private final List<RequestError> errors = new ArrayList<RequestError>();
    private final SuccessCallback<Object> success = new SuccessCallback<Object>() {
        public void onSuccess(Object result) {
            results.add(result);
        }
    };
    private final ErrorCallback failure = new ErrorCallback() {
        public void onError(RequestError error) {
            errors.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Singletons are reset before registering so that state held by them in an earlier test
        // does not carry over.
        Singletons.resetAll();
        context = RuntimeEnvironment.getApplication();
        Phone.register("2015550144");
    }

    @Test
    public void aRequestReachesItsSuccessCallbackWithTheParsedValueAndEncryptedFieldsReachTheServerDecoded() throws Exception {
        int planId = Plans.create("Encrypted comments").getIntExtra("id", -1);
        // The text has non-ASCII characters, so its round trip shows that the encrypted field
        // keeps its encoding.
        RequestManager.getInstance(context).addToRequestQueue(new AddCommentRequest(context, planId, "Señor café at 9", success, failure));
        Wait.until(() -> results.size() == 1);
        // The read is queued only after the add's result has arrived, so the comment already
        // exists on the server.
        RequestManager.getInstance(context).addToRequestQueue(new GetCommentsRequest(context, planId, success, failure));
        Wait.until(() -> results.size() == 2);
        assertTrue(errors.isEmpty());
        // Index 1 is the read's result: a list whose first item carries the comment text as its
        // title.
        List<?> comments = (List<?>) results.get(1);
        assertEquals("Señor café at 9", ((PlanSummary) comments.get(0)).title);
    }

    @Test
    public void aTokenErrorShowsTheTokenDialogAndReachesTheErrorCallbackAndOkLogsOut() throws Exception {
        Activity screen = Robolectric.buildActivity(PrefixesActivity.class).setup().get();
        // The token is replaced after the screen is up and before the request, so the request
        // carries a token the server rejects.
        PreferenceStore.setToken(context, "not-the-token");
        // The request is built with the activity, unlike in the cancel test, because a dialog is
        // expected from this failure.
        RequestManager.getInstance(context).addToRequestQueue(new SessionRequest(screen, success, failure), "test");
        Wait.until(() -> !errors.isEmpty());

        assertEquals(101, ((ApiError) errors.get(0)).errorNumber);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Pressing the positive button should clear the stored token, which the wait below checks.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> PreferenceStore.getToken(context) == null);
    }

    @Test
    public void aRequestCancelledByItsTagGetsNoCallback() throws Exception {
        RequestManager manager = RequestManager.getInstance(context);
        manager.addToRequestQueue(new SessionRequest(context, success, failure), "cancelled");
        // The request is cancelled straight after queueing. The 1500 ms settle gives a late answer
        // time to reach a callback, and both lists must stay empty.
        manager.cancelAll("cancelled");
        Wait.settle(1500);
        assertTrue(results.isEmpty() && errors.isEmpty());
    }
}
