package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.zaldebex.R;
import com.zaldebex.activities.location.LocationActivity;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void aPositionSharedWithoutAFixGoesOutWithTheFirstFixAndTheGuestsSeeIt() throws Exception {
        Singletons.resetAll();
        Context context = RuntimeEnvironment.getApplication();
        Phone.register("2015550177");
        int planId = Plans.create("Concert in the park").getIntExtra("id", -1);
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class, new Intent().putExtra("plan_id", planId))
                .setup().get();
        map.currentLocation = null;
        map.shareLocation();
        Location fix = new Location("gps");
        fix.setLatitude(40.4168);
        fix.setLongitude(-3.7038);
        map.onLocationChanged(fix);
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
}
