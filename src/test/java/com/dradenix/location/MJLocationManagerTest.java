/*
 * Runs MJLocationManager.startLocation for two location sources at a fixed position and records
 * the listener callbacks, in order, in calls. Before each test, fine location permission is
 * granted and the position is set to 39.9, 116.4. The ServerRule answers the reverse-geocode
 * request from the fixture for those coordinates. MOJI_LOCATION is expected to give one success
 * with the city and district and to save it as history. AMAP_LOCATION reports success first with
 * no city, then a separate place callback with the street.
 */
package com.dradenix.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.dradenix.account.ServerRule;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MJLocationManagerTest {

    @Rule
    public ServerRule server = new ServerRule("location/regeo/39.90,116.40.json");

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * The last location passed to either the success callback or the place callback.
     */
    private MJLocation located;

    @Before
    public void fix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Sets the position every location request sees, matching the coordinates in the fixture
        // name.
        ServerRule.locateAt(39.9, 116.4);
    }

    @Test
    public void mojiSourceReportsTheFixWithItsCity() {
        locate(MJLocationSource.MOJI_LOCATION);
        // Success arrives asynchronously for this source, so the test waits before checking.
        ServerRule.await(() -> !calls.isEmpty());

        assertEquals("[success]", calls.toString());
        assertEquals(101010100, located.getMJCityID());
        assertEquals("东城区", located.getDistrict());
        assertEquals("北京", HistoryLocationHelper.getHistoryLocation(app, MJLocationSource.MOJI_LOCATION).getMJCityName());
    }

    @Test
    public void amapSourceReportsTheFixFirstAndItsPlaceAfter() {
        locate(MJLocationSource.AMAP_LOCATION);
        // For AMAP_LOCATION the success callback has already run when startLocation returns,
        // before any address is known.
        assertEquals("[success]", calls.toString());
        assertNull(located.getCity());

        // The place callback follows once the reverse geocode is answered, which makes two
        // entries.
        ServerRule.await(() -> calls.size() == 2);
        assertEquals("[success, place]", calls.toString());
        assertEquals("东长安街", located.getStreet());
    }

    private void locate(MJLocationSource source) {
        new MJLocationManager().startLocation(app, source, new MJLocationListener() {
            @Override
            public void onLocateSuccess(MJLocation location) {
                calls.add("success");
                located = location;
            }

            @Override
            public void onLocateError(MJLocation location) {
                // An error adds "error", which would make the exact call-list checks fail.
                calls.add("error");
            }

            @Override
            public void onOtherDataReady(MJLocation location) {
                calls.add("place");
                located = location;
            }
        });
    }
}
