/*
 * Follows a user from the first screen through registration and the first-run profile to home,
 * against the server that Wait.server starts. launch builds the welcome screen, waits for it to
 * finish and returns the screen it started next, which tells a new user apart from one with a
 * stored token. The photo test writes real PNG files, so it runs with native graphics, and it
 * checks that the cropped image comes back unchanged from the server.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.content.Intent;
import android.view.View;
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
        // Started after the reset and before any screen is built, so the first request has a
        // server to reach.
        Wait.server();
        context = RuntimeEnvironment.getApplication();
    }

    private Intent launch() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Wait.until(() -> welcome.isFinishing());
        // Each call builds a new welcome screen, so a test can call launch several times and
        // compare separate starts.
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
        // The progress view starts hidden, so nothing is loading before the name is entered.
        assertEquals(View.GONE, profile.findViewById(R.id.edit_profile_progress).getVisibility());
        ((EditText) profile.findViewById(R.id.edit_profile_name)).setText("Ana");
        shadowOf(profile).clickMenuItem(R.id.menu_action_continue);
        Wait.until(() -> profile.isFinishing());
        assertEquals(HomeTabsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ana", PreferenceStore.getName(context));
    }

    @Test
    public void theFourthOpeningOfTheAppAsksForAProfilePictureAtHome() throws Exception {
        PreferenceStore.setToken(context, "t0k");
        // Each pass launches and then builds the home screen; a dialog is expected only on pass 4,
        // where the check becomes true equals true.
        for (int opening = 1; opening <= 4; opening++) {
            assertEquals(HomeTabsActivity.class.getName(), launch().getComponent().getClassName());
            Robolectric.buildActivity(HomeTabsActivity.class).setup();
            assertEquals(opening == 4, ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        assertEquals(context.getString(R.string.event_dialog_profile_title),
                ((android.widget.TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoPickedAndCroppedOnTheFirstRunProfileShowsAndIsUploaded() throws Exception {
        FirstRunProfileActivity profile = Robolectric.buildActivity(FirstRunProfileActivity.class, Phone.register("2015550112")).setup().get();
        profile.findViewById(R.id.edit_profile_picture).performClick();
        File picked = new File(context.getCacheDir(), "picked.png");
        writePng(picked, 800, Color.BLUE);
        // Answers the picker's intent with the picked file's URI, as a gallery would.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // peek does not consume the intent, so the crop intent is still there for the next line.
        Wait.until(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop screen writes into the file named by EXTRA_OUTPUT; the test plays that screen
        // by writing a 400 px red square there.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePng(cropped, 400, Color.RED);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // 400 px, the cropped file's size rather than the 800 px picked one, shows the screen
        // loaded the crop.
        assertEquals(400, ((ImageView) profile.findViewById(R.id.edit_profile_picture)).getDrawable().getIntrinsicWidth());

        shadowOf(profile).clickMenuItem(R.id.menu_action_continue);
        Wait.until(() -> profile.isFinishing());
        // The server's account/setProfile answer gives the stored picture's name, which is then
        // used to fetch its bytes back.
        String picture = Phone.ask(Phone.mine(context), "account/setProfile", "").getString("response");
        byte[] uploaded = HurlStack.readAll(new URL("http://api.app.example/img/" + picture + ".jpg").openStream());
        // Byte-for-byte equality means the cropped file was uploaded exactly as written, not
        // re-encoded.
        assertArrayEquals(java.nio.file.Files.readAllBytes(cropped.toPath()), uploaded);
    }

    /**
     * Writes a square of one color, size pixels on each side, as PNG, creating the parent folder
     * if needed; PNG is lossless, so the quality of 100 has no effect.
     */
    private static void writePng(File file, int size, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
