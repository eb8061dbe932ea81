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

    private static org.json.JSONObject activated(String number) throws Exception {
        Wait.server();
        String code = new org.json.JSONObject(post("account/registerBySms", "uid=" + number)).getString("response");
        return new org.json.JSONObject(post("account/activateBySms", "uid=" + number + "&token=" + code)).getJSONObject("response");
    }

    /** A public plan that another phone makes and this one opens from its link, as a guest: the detail's intent. */
    public static Intent guestOfPlan(String number, String title) throws Exception {
        org.json.JSONObject other = activated(number);
        String hash = new org.json.JSONObject(post("plans/add", "user=" + other.getString("id") + "&token=" + other.getString("tok")
                + "&title=" + title + "&category=1&date_type=1&street=Here&visibility=public")).getJSONObject("response").getString("hash");
        HomeTabsActivity home = Robolectric.buildActivity(HomeTabsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.meets.example/p/" + hash + "/"))).setup().get();
        Intent[] detail = new Intent[1];
        Wait.until(() -> (detail[0] = shadowOf(home).getNextStartedActivity()) != null
                && detail[0].getComponent().getClassName().endsWith(".detail.DetailActivity"));
        return detail[0];
    }

    static String post(String action, String form) throws Exception {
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
        Wait.settle(100);
        ((EditText) activity.findViewById(R.id.register_telephone_input)).setText(number);
        activity.findViewById(R.id.register_register_button).performClick();
        Wait.until(() -> PreferenceStore.getToken(RuntimeEnvironment.getApplication()) != null);
        Wait.until(() -> activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }
}
