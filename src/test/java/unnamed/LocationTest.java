package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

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
        LocationActivity map = open(new Intent());
        map.currentLocation = null;
        map.shareLocation();
        map.onLocationChanged(fix(40.4168, -3.7038));
        Wait.until(() -> context.getString(R.string.location_shared).equals(ShadowToast.getTextOfLatestToast()));

        final List<Object> positions = new ArrayList<Object>();
        RequestManager.getInstance(context).addToRequestQueue(new CheckMapRequest(context, planId, new SuccessCallback<Object>() {
            public void onSuccess(Object result) {
                positions.addAll((List<?>) result);
            }
        }, null));
        Wait.until(() -> !positions.isEmpty());
        Address2 mine = (Address2) positions.get(0);
        assertEquals(PreferenceStore.getUserId(context), mine.street);
        assertEquals(40.4168, Double.parseDouble(mine.postalCode), 1e-6);
    }

    @Test
    public void aPositionRequestFromAPushIsAnsweredWithTheCurrentPosition() throws Exception {
        String friend = Phone.other("12015550213");
        Phonebook.store(context, "Marta", friend, "12015550213");
        LocationActivity map = open(new Intent().putExtra("way_type", "com.zaldebex.WAY_REQUEST")
                .putExtra("user_id", friend).putExtra("request_id", 77));
        map.currentLocation = fix(41.3874, 2.1686);
        Wait.until(() -> map.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog ask = (AlertDialog) ((DialogFragment) map.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals("Marta asks where you are for Concert in the park", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> context.getString(R.string.location_shared).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePlansOwnerAsksEveryGuestForTheirPosition() throws Exception {
        LocationActivity map = open(new Intent());
        map.currentLocation = fix(36.7213, -4.4214);
        map.findViewById(R.id.location_request_all_btn).performClick();
        Wait.until(() -> context.getString(R.string.location_requested_all_locations).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String pinTitles(GoogleMap map) {
        StringBuilder titles = new StringBuilder();
        for (MarkerOptions marker : map.markers) {
            titles.append(marker.title).append(';');
        }
        return titles.toString();
    }

    @Test
    public void venuesNearThePlacePinTheMapOnlyWhileFoursquareIsOn() throws Exception {
        Plan plan = AppDatabaseHelper.getInstance(context).getPlans().getPlan(planId);
        plan.location = "40.4168";
        plan.venue = "-3.7038";
        AppDatabaseHelper.getInstance(context).getPlans().updatePlan(plan);
        PlanManager.getInstance(context).clearCaches();
        LocationActivity screen = open(new Intent());
        GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        Wait.until(() -> pinTitles(map).contains("Cine Ideal;"));
        assertFalse(pinTitles(map).contains("Sala Apolo;"));

        context.getSharedPreferences("settings", 0).edit().putBoolean("foursquare_venues", false).commit();
        screen.updateMap();
        assertFalse(pinTitles(map).contains("Cine Ideal;"));
    }
}
