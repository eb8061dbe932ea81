package unnamed;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.zaldebex.R;
import com.zaldebex.activities.RegisterActivity;

/** A phone that registers through the app's own register screen, against the stand-in server. */
public final class Phone {

    /** Another phone: registers and activates the number straight through the server's API. */
    public static String other(String number) throws Exception {
        Wait.server();
        String code = new org.json.JSONObject(post("account/registerBySms", "uid=" + number)).getString("response");
        return new org.json.JSONObject(post("account/activateBySms", "uid=" + number + "&token=" + code))
                .getJSONObject("response").getString("id");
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
