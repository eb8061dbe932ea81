package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.zaldebex.R;

import com.zaldebex.activities.FirstRunProfileActivity;
import com.zaldebex.activities.HomeTabsActivity;
import com.zaldebex.activities.RegisterActivity;
import com.zaldebex.activities.WelcomeActivity;


@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        Singletons.resetAll();
        Wait.server();
        context = RuntimeEnvironment.getApplication();
    }

    private Intent launch() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Wait.until(() -> welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void aNewUserIsSentToRegisterAndAStoredTokenGoesHome() throws Exception {
        assertEquals(RegisterActivity.class.getName(), launch().getComponent().getClassName());

        PreferenceStore.setToken(context, "t0k");
        assertEquals(HomeTabsActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void registeringByPhoneActivatesWithTheSmsCodeAndTheFirstRunProfileSavesTheNameAndGoesHome() throws Exception {
        Intent next = Phone.register("2015550111");

        assertEquals(FirstRunProfileActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("fast_activation", true));
        assertFalse(PreferenceStore.getUserId(context).isEmpty());
        assertEquals(16, PreferenceStore.getEncryptionKey(context).length());
        assertTrue(((com.zaldebex.application.MeetsApplication) context).loggedIn);

        FirstRunProfileActivity profile = Robolectric.buildActivity(FirstRunProfileActivity.class, next).setup().get();
        ((EditText) profile.findViewById(R.id.edit_profile_name)).setText("Ana");
        shadowOf(profile).clickMenuItem(R.id.menu_action_continue);
        Wait.until(() -> profile.isFinishing());
        assertEquals(HomeTabsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ana", PreferenceStore.getName(context));
    }
}
