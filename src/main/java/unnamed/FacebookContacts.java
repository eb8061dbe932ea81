/*
 * Connects the app's contacts to the Facebook SDK. loadFacebookFriends blocks on a Graph
 * "me/friends" request and turns each friend into a selected Contact keyed by Facebook id.
 * sendInvite builds a request-dialog bundle and shows it through showRequestDialog. When the
 * session isn't open, it opens it first and InviteSessionCallback shows the dialog once it opens.
 * fetchMeProfile issues an asynchronous "me" request whose result MeProfileCallback passes on and
 * stores in PreferenceStore.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

final public class FacebookContacts {

    public static HashMap<String, Contact> loadFacebookFriends(Context context) {
        HashMap<String, Contact> contacts = new HashMap<String, Contact>();

        try {
            // Loads nothing unless a stored token is non-empty, Facebook is enabled and the active
            // session is open. Any exception is logged, and the map is returned with whatever
            // friends were added before it.
            boolean shouldLoadFacebookFriends = PreferenceStore.getFacebookToken(context).length() > 0 && PreferenceStore.isFacebookEnabled(context);
            if (shouldLoadFacebookFriends) {
                final Session activeSession = Session.getActiveSession();
                if (activeSession != null && activeSession.isOpened()) {
                    final Request request = Request.newGraphPathRequest(Session.getActiveSession(), "me/friends", null);
                    // The Set drops repeated names, and the join follows HashSet order, so the
                    // order of fields in the query string is not fixed.
                    Set<String> fields = new HashSet<String>();
                    String[] requiredFields = new String[] {"id", "name", "picture", "username", "gender"};
                    fields.addAll(Arrays.asList(requiredFields));
                    Bundle parameters = request.getParameters();
                    parameters.putString("fields", TextUtils.join(",", fields));
                    request.setParameters(parameters);

                    // executeAndWait blocks the calling thread until the response arrives.
                    final Response response = request.executeAndWait();
                    final GraphMultiResult obj = response.getGraphObjectAs(GraphMultiResult.class);
                    final GraphObjectList<GraphObject> data = obj.getData();
                    final GraphObjectList<GraphUser> asList = data.castToListOf(GraphUser.class);

                    Contact contact;
                    for (final GraphUser user : asList) {
                        contact = new Contact();
                        contact.setFacebookId(user.getId());
                        // The Graph username is stored as firstName, the full name as lastName and
                        // the gender text as status.
                        contact.setFirstName(user.getUsername());
                        contact.setLastName(user.getName());
                        final Object gender = user.asMap().get("gender");
                        if (gender != null) {
                            contact.status = gender.toString();
                        }
                        contact.selected = true;
                        contacts.put(user.getId(), contact);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.info("ContactsUtilsFacebook", e.getMessage());
        }

        return contacts;
    }

    /**
     * message and contactsIds are optional: a null value leaves its key out of the bundle, and ids
     * are sent as one comma-separated "to" value.
     */
    public static void sendInvite(Activity context, String[] contactsIds, String message) {
        Bundle invitation = new Bundle();

        if (message != null) {
            invitation.putString("message", message);
        }

        if (contactsIds != null) {
            invitation.putString("to", TextUtils.join(",", contactsIds));
        }

        invitation.putString("frictionless", "1");

        // Without an open active session, one is opened with login UI allowed, and the dialog is shown
        // from its callback once open.
        if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
            FacebookContacts.showRequestDialog(context, invitation, null);
        } else {
            AppLog.info("ContactsUtilsFacebook", "Facebook session closed, opening session");
            final Session.StatusCallback callback = new InviteSessionCallback(context, invitation);
            Session.openActiveSession(context, true, callback);
        }
    }

    /**
     * A null completeListener falls back to InviteCompleteListener, which toasts the outcome; the
     * window flag keeps the dialog from forcing full screen.
     */
    static void showRequestDialog(final Context context, final Bundle invitation, final WebDialog.OnCompleteListener completeListener) {
        WebDialog.RequestsDialogBuilder builder = new WebDialog.RequestsDialogBuilder(context, Session.getActiveSession(), invitation);
        WebDialog dialog = builder.build();
        if (completeListener != null) {
            dialog.setOnCompleteListener(completeListener);
        } else {
            dialog.setOnCompleteListener(new InviteCompleteListener(context));
        }
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        dialog.show();
    }

    /**
     * Runs asynchronously; MeProfileCallback forwards the result to callback, which may be null,
     * and saves the profile.
     */
    public static void fetchMeProfile(Context context, Request.GraphUserCallback callback) {
        Request request = Request.newMeRequest(Session.getActiveSession(), new MeProfileCallback(callback, context));
        request.executeAsync();
    }
}
