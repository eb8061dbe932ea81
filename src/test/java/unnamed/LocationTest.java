/*
 * Tests plan location sharing on LocationActivity under Robolectric. setUp registers this device
 * and creates a plan it owns. Helpers open that plan's map with extra intent data, build GPS
 * fixes, let another phone join by share code, and read back what the server shows that guest.
 * Positions are checked through Phone.ask against the server once Wait sees the matching toast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.location.Location;

import org.json.JSONObject;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import com.zaldebex.R;
import com.zaldebex.activities.location.LocationActivity;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private Context context;
    private int planId;

    @Before
    public void setUp() throws Exception {
        Singletons.resetAll();
        context = RuntimeEnvironment.getApplication();
        Phone.register("2015550177");
        planId = Plans.create("Concert in the park").getIntExtra("id", -1);
    }

    /** Opens the plan's map, with the extras a notification adds. */
    private LocationActivity open(Intent extras) {
        // plan_id is added to whatever extras the caller passed.
        return Robolectric.buildActivity(LocationActivity.class, extras.putExtra("plan_id", planId)).setup().get();
    }

    private static Location fix(double latitude, double longitude) {
        Location fix = new Location("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        return fix;
    }

    @Test
    public void aPositionSharedWithoutAFixGoesOutWithTheFirstFixAndTheGuestsSeeIt() throws Exception {
        // The guest joins before the map opens.
        JSONObject friend = guest("12015550215");
        LocationActivity map = open(new Intent());
        // Clearing currentLocation makes shareLocation run with no fix; the fix from
        // onLocationChanged then sends the position, and the guest reads the latitude back as the
        // string 40.4168.
        map.currentLocation = null;
        map.shareLocation();
        map.onLocationChanged(fix(40.4168, -3.7038));
        Wait.until(() -> context.getString(R.string.location_shared).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("40.4168", positionSeenBy(friend).getString("latitude"));
    }

    /** Another phone that joins the plan by its link. */
    private JSONObject guest(String number) throws Exception {
        JSONObject friend = Phone.activated(number);
        Phone.ask(friend, "plans/requestInvitation", "hash=" + AppDatabaseHelper.getInstance(context).getPlans().getPlan(planId).shareCode);
        return friend;
    }

    /** This user's position on the plan's map, as the server gives it to that guest. */
    private JSONObject positionSeenBy(JSONObject guest) throws Exception {
        // The response is keyed by user id, so this picks out this device's entry.
        return Phone.ask(guest, "location/getGuestsPosition", "wid=" + planId).getJSONObject("response")
                .getJSONObject(PreferenceStore.getUserId(context));
    }

    @Test
    public void aPositionRequestFromAPushIsAnsweredWithTheCurrentPosition() throws Exception {
        JSONObject friend = Phone.activated("12015550213");
        // Storing the second account in the phonebook lets the dialog name them.
        Phonebook.store(context, "Marta", friend.getString("id"), "12015550213");
        // Here the second account owns the plan and this device is its guest.
        int dinner = Phone.guestOfPlan(friend, "Dinner").getIntExtra("id", -1);
        // The uid parameter is this user's id encrypted with the second account's cip value.
        String me = CryptoUtils.encrypt(friend.getString("cip"), PreferenceStore.getUserId(context));
        int request = Phone.ask(friend, "location/requestPosition", "wid=" + dinner + "&uid=" + me).getInt("response");
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class, new Intent().putExtra("plan_id", dinner)
                .putExtra("way_type", "com.zaldebex.WAY_REQUEST").putExtra("user_id", friend.getString("id"))
                .putExtra("request_id", request)).setup().get();
        // The fix is set after setup but before the dialog is answered, and it is the position
        // that gets shared.
        map.currentLocation = fix(41.3874, 2.1686);
        Wait.until(() -> map.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog ask = (AlertDialog) ((DialogFragment) map.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        // The message joins the asking contact's name and the plan title.
        assertEquals("Marta asks where you are for Dinner", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> context.getString(R.string.location_shared).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject seen = Phone.ask(friend, "location/getGuestsPosition", "wid=" + dinner).getJSONObject("response");
        assertEquals("41.3874", seen.getJSONObject(PreferenceStore.getUserId(context)).getString("latitude"));
    }

    @Test
    public void thePlansOwnerAsksEveryGuestForTheirPosition() throws Exception {
        JSONObject friend = guest("12015550214");
        LocationActivity map = open(new Intent());
        map.currentLocation = fix(36.7213, -4.4214);
        // The owner's request-all button sends the request; the joined guest then sees the owner's
        // latitude.
        map.findViewById(R.id.location_request_all_btn).performClick();
        Wait.until(() -> context.getString(R.string.location_requested_all_locations).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("36.7213", positionSeenBy(friend).getString("latitude"));
    }

    private static String pinTitles(GoogleMap map) {
        StringBuilder titles = new StringBuilder();
        // map.markers is read directly; titles are joined in marker order, each ending in ';'.
        for (MarkerOptions marker : map.markers) {
            titles.append(marker.title).append(';');
        }
        return titles.toString();
    }

    @Test
    public void venuesNearThePlacePinTheMapOnlyWhileFoursquareIsOn() throws Exception {
        Plan plan = AppDatabaseHelper.getInstance(context).getPlans().getPlan(planId);
        // location takes the latitude and venue the longitude, both as strings; clearCaches drops
        // PlanManager's cached copies so the screen reads the updated plan.
        plan.location = "40.4168";
        plan.venue = "-3.7038";
        AppDatabaseHelper.getInstance(context).getPlans().updatePlan(plan);
        PlanManager.getInstance(context).clearCaches();
        LocationActivity screen = open(new Intent());
        GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // One venue title must be pinned and another must not.
        Wait.until(() -> pinTitles(map).contains("Cine Ideal;"));
        assertFalse(pinTitles(map).contains("Sala Apolo;"));

        // Turning foursquare_venues off in the settings preferences and calling updateMap removes
        // the venue pin.
        context.getSharedPreferences("settings", 0).edit().putBoolean("foursquare_venues", false).commit();
        screen.updateMap();
        assertFalse(pinTitles(map).contains("Cine Ideal;"));
    }
}
