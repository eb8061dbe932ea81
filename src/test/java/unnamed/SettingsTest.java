/*
 * Exercises the settings screens. Each test reaches a sub-screen by firing the click listener of
 * its entry on the main settings screen, then drives preferences by calling their listeners
 * directly. It then waits for the server's answer to show up in PreferenceStore, in the shared
 * preferences or in a checkbox's state. Where a real tap would also store the value the listener
 * accepted, the test applies it itself. setUp resets the singletons and registers a user before
 * building the settings screen, so every test starts signed in.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.EditText;

import com.zaldebex.R;
import com.zaldebex.activities.PreferenceActivity;
import com.zaldebex.activities.PreferenceConfigActivity;
import com.zaldebex.activities.PreferenceEditProfileActivity;
import com.zaldebex.activities.PreferenceMoreAboutActivity;
import com.zaldebex.activities.PreferenceSocialNetworksActivity;
import com.zaldebex.activities.PreferenceWearablesActivity;
import com.zaldebex.application.MeetsApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private PreferenceActivity settings;

    @Before
    public void setUp() throws Exception {
        Singletons.resetAll();
        app = RuntimeEnvironment.getApplication();
        Phone.register("2015550241");
        // Built last, so the screen sees the fresh singletons and the registered user.
        settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
    }

    /** Taps a settings entry and opens the screen it starts. */
    private <T extends Activity> T open(String key, Class<T> screen) {
        // findPreference gives null for an unknown key, and the listener call on the next line
        // would then throw.
        Preference entry = settings.findPreference(key);
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        // getNextStartedActivity consumes the intent; if the listener started nothing it is null,
        // and the class name lookup below throws.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void aNewNameIsSavedOnTheServerAndReadBack() throws Exception {
        PreferenceEditProfileActivity profile = open("edit_profile", PreferenceEditProfileActivity.class);
        ((EditText) profile.findViewById(R.id.edit_profile_name)).setText(" Ana Lopez ");
        shadowOf(profile).clickMenuItem(R.id.menu_action_save);
        Wait.until(() -> "Ana Lopez".equals(PreferenceStore.getName(app)));
    }

    @Test
    public void aNotificationOptionTheServerRefusesIsPutBack() throws Exception {
        PreferenceConfigActivity config = open("edit_config", PreferenceConfigActivity.class);
        CheckBoxPreference way = (CheckBoxPreference) config.findPreference("way");
        boolean before = way.isChecked();
        // The stored token is swapped just before the change, so the server's answer is a refusal
        // that the listener must undo.
        PreferenceStore.setToken(app, "revoked");
        // As with a real tap, the box only takes the new value when the listener accepts it.
        if (way.getOnPreferenceChangeListener().onPreferenceChange(way, !before)) {
            way.setChecked(!before);
        }
        // Whether or not the listener accepted, the box must end up back at its old value once the
        // refusal comes in.
        Wait.until(() -> way.isChecked() == before);
        // The default is the opposite of before, so a missing key fails the check instead of
        // passing by chance.
        assertEquals(before, app.getSharedPreferences("settings", 0).getBoolean("way_enabled", !before));
    }

    @Test
    public void deletingTheAccountClearsTheUserAndTheirPlansAndGoesToWelcome() throws Exception {
        // A plan exists, so there is a database for the account deletion to remove.
        Plans.create("Brunch");
        PreferenceConfigActivity config = open("edit_config", PreferenceConfigActivity.class);
        Preference delete = config.findPreference("delete_account");
        delete.getOnPreferenceClickListener().onPreferenceClick(delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> config.isFinishing());

        assertEquals("com.zaldebex.activities.WelcomeActivity", shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        assertNull(PreferenceStore.getToken(app));
        // The database file itself must be gone from the app's list, not just emptied.
        assertFalse(java.util.Arrays.asList(app.databaseList()).contains(AppDatabaseHelper.DATABASE_NAME));
        assertFalse(((MeetsApplication) app).loggedIn);
    }

    @Test
    public void theFifthTapOnTheVersionTurnsDebugLoggingOn() throws Exception {
        // The flag is static and AppLog is not in resetAll's list, so an earlier test could have
        // left it on.
        AppLog.debugEnabled = false;
        PreferenceMoreAboutActivity about = open("moreabout", PreferenceMoreAboutActivity.class);
        Preference version = about.findPreference("version");
        // The flag is checked before each of the five taps, so it must stay off through tap four
        // and be on only after tap five.
        for (int tap = 1; tap <= 5; tap++) {
            assertFalse(AppLog.debugEnabled);
            version.getOnPreferenceClickListener().onPreferenceClick(version);
        }
        assertTrue(AppLog.debugEnabled);
    }

    @Test
    public void facebookFriendsAreDeclinedUntilAUserSignsInThenTheirProfileIsStored() throws Exception {
        PreferenceSocialNetworksActivity social = open("edit_friends", PreferenceSocialNetworksActivity.class);
        CheckBoxPreference friends = (CheckBoxPreference) social.findPreference("friends_facebook");
        // Signing in with no profile leaves the session without a user, so enabling friends is
        // expected to be declined and the login flag to stay false.
        com.facebook.Session.signIn(null, null);
        friends.getOnPreferenceChangeListener().onPreferenceChange(friends, true);
        Wait.settle(200);
        assertFalse(app.getSharedPreferences("settings", 0).getBoolean("facebook_logged_in", false));

        // This time a profile is supplied, and its id must end up stored as the Facebook id.
        com.facebook.Session.signIn(new org.json.JSONObject().put("id", "100200").put("name", "Ana Facebook"), null);
        friends.getOnPreferenceChangeListener().onPreferenceChange(friends, true);
        Wait.until(() -> "100200".equals(PreferenceStore.getFacebookId(app)));
        assertTrue(app.getSharedPreferences("settings", 0).getBoolean("facebook_logged_in", false));
        // Signed out again, because the session is not among the classes resetAll clears.
        com.facebook.Session.signIn(null, null);
    }

    @Test
    public void theProfileIsImportedFromAPairedWearableAndSavedOnTheServer() throws Exception {
        // Built directly, not through an entry of the main settings screen.
        PreferenceWearablesActivity wearables = Robolectric.buildActivity(PreferenceWearablesActivity.class).setup().get();
        CheckBoxPreference profile = (CheckBoxPreference) wearables.findPreference("nabu_profile");
        // Pairing with null leaves no owner profile, so the login the listener starts is refused.
        ApiClient.pair(null);
        // As a tap does: the box takes the value its listener accepts, then the refused login unticks it.
        if (profile.getOnPreferenceChangeListener().onPreferenceChange(profile, true)) {
            profile.setChecked(true);
        }
        Wait.settle(200);
        assertFalse(profile.isChecked());

        // Only the name is checked below, as the profile saved once the login succeeds.
        ProfileResponse owner = new ProfileResponse();
        owner.name = "Ana Nabu";
        owner.gender = "F";
        ApiClient.pair(owner);
        profile.getOnPreferenceChangeListener().onPreferenceChange(profile, true);
        Wait.until(() -> "Ana Nabu".equals(PreferenceStore.getName(app)));
        // Success is also reported to the user with the edit_profile_saved toast.
        Wait.until(() -> wearables.getString(R.string.edit_profile_saved).equals(ShadowToast.getTextOfLatestToast()));
        ApiClient.pair(null);
    }
}
