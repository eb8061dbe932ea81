/*
 * Drives accounts for the app's tests in two ways: through the app's own register screen, and by
 * posting form data straight to the server API. activated registers a number by SMS and then
 * activates it with the code it got back. mine rebuilds the same id, tok and cip shape from what
 * the app stored, so ask can send an authenticated call for either kind of account and decrypt the
 * answer. guestOfPlan chains these: another account makes a public plan through ask, and this app
 * then opens the plan's link.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.zaldebex.R;
import com.zaldebex.activities.HomeTabsActivity;
import com.zaldebex.activities.RegisterActivity;

/** A phone that registers through the app's own register screen, against the stand-in server. */
public final class Phone {

    /** Another phone: registers and activates the number straight through the server's API. */
    public static String other(String number) throws Exception {
        return activated(number).getString("id");
    }

    /** Another phone's account as activation answers it: id, tok and cip. */
    public static org.json.JSONObject activated(String number) throws Exception {
        Wait.server();
        // The code that registerBySms returns under response is sent back as the token of
        // activateBySms.
        String code = new org.json.JSONObject(post("account/registerBySms", "uid=" + number)).getString("response");
        return new org.json.JSONObject(post("account/activateBySms", "uid=" + number + "&token=" + code)).getJSONObject("response");
    }

    /** This phone's own account, as the app keeps it. */
    public static org.json.JSONObject mine(android.content.Context context) throws Exception {
        // Before registration these stored values may be null, and org.json's put drops a key
        // given null. A later ask would then throw on the missing field.
        return new org.json.JSONObject().put("id", PreferenceStore.getUserId(context)).put("tok", PreferenceStore.getToken(context))
                .put("cip", PreferenceStore.getEncryptionKey(context));
    }

    /** A call of that account to the server's API, and its answer decoded with the account's key. */
    public static org.json.JSONObject ask(org.json.JSONObject account, String action, String form) throws Exception {
        // The account's id and token go in front of the caller's form, so form must hold further
        // name=value pairs with no leading ampersand. Values are joined as given.
        String answer = post(action, "user=" + account.getString("id") + "&token=" + account.getString("tok") + "&" + form);
        // The whole answer body is AES-decrypted with the account's cip key, then read as UTF-8
        // JSON.
        return new org.json.JSONObject(new String(CryptoUtils.decryptAes(account.getString("cip"), answer), "UTF-8"));
    }

    /** A public plan that another phone makes and this one opens from its link, as a guest: the detail's intent. */
    public static Intent guestOfPlan(org.json.JSONObject other, String title) throws Exception {
        String hash = ask(other, "plans/add", "title=" + title + "&category=1&date_type=1&street=Here&visibility=public")
                .getJSONObject("response").getString("hash");
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.meets.example/p/" + hash + "/"))).setup().get();
        // A one-element array is used because the lambda below cannot assign a local variable.
        Intent[] detail = new Intent[1];
        // getNextStartedActivity removes each intent it returns. Every poll therefore takes the
        // next started activity and drops any that is not the detail screen.
        Wait.until(() -> (detail[0] = shadowOf(home).getNextStartedActivity()) != null
                && detail[0].getComponent().getClassName().endsWith(".detail.DetailActivity"));
        return detail[0];
    }

    /**
     * setDoOutput makes HttpURLConnection send form as a POST body. The answer is read whole as
     * UTF-8 text, and an error status surfaces as an IOException from getInputStream.
     */
    private static String post(String action, String form) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                "https://api.app.example/api/" + action).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(HurlStack.readAll(connection.getInputStream()), "UTF-8");
    }

    /** Registers the number (a US one, the default region) and returns what the register screen started next. */
    public static Intent register(String number) throws Exception {
        Wait.server();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(4, false);
        // The pager jumps straight to page 4 without animation and settles briefly before the
        // telephone field on that page is filled.
        Wait.settle(100);
        ((EditText) activity.findViewById(R.id.register_telephone_input)).setText(number);
        activity.findViewById(R.id.register_register_button).performClick();
        // Order matters here. The stored token shows registration finished, and only after the
        // screen finishes does the next started intent show where it sent the user.
        Wait.until(() -> PreferenceStore.getToken(RuntimeEnvironment.getApplication()) != null);
        Wait.until(() -> activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }
}
