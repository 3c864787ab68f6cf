/*
 * Tests NimLocationManager against Robolectric's location service. setUp grants location
 * permissions and creates a manager whose listener adds each fix to fixes. fix simulates a GPS
 * position and idles the main looper so the fix is delivered, while CityGeocoder gives the address
 * lookup a fixed answer. The first test checks that a fix reaches the listener, is saved in
 * preferences and is offered by the city screen; the second checks that deactive stops delivery.
 */
package com.nortezo.qqddapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.location.helper.NimLocationManager;
import com.netease.nim.demo.location.model.NimLocation;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.city.CityActivity;
import com.nortezo.qqddapp.testutil.Backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A fix from Android's location service is saved as QdLocation, and the city screen offers its city. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.CityGeocoder.class)
public class LocationTest {

    /** The geocoder answers every position with 北京. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Replaces Geocoder.getFromLocation here and in HomePageTest: it ignores the position and
         * the result limit and returns one address with the locality 北京 and a fixed address line.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京");
            address.setAddressLine(0, "北京市朝阳区建国路88号");
            return Collections.singletonList(address);
        }
    }

    /**
     * Every location the manager reports, in the order it arrives; the tests read the first entry
     * or check that the list stays empty.
     */
    private final List<NimLocation> fixes = new ArrayList<>();
    /**
     * Created fresh in setUp, and each test calls activate before sending a fix.
     */
    private NimLocationManager manager;

    @Before
    public void setUp() {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        manager = new NimLocationManager(app, new NimLocationManager.NimLocationListener() {
            @Override
            public void onLocationChanged(NimLocation location) {
                fixes.add(location);
            }
        });
    }

    /**
     * Builds a GPS location stamped with the current time, sends it through the shadow location
     * service, and idles the main looper so the listeners run before the test checks.
     */
    private static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFixIsSavedAndTheCityScreenOffersItsCity() throws Exception {
        manager.activate();
        fix(39.9087, 116.4619);

        // The city name and address line come from CityGeocoder.
        assertEquals("北京", fixes.get(0).getCityName());
        assertEquals("北京市朝阳区建国路88号", fixes.get(0).getAddrStr());
        // The saved value is JSON holding the latitude and longitude as numbers, with the address
        // stored as a nested JSON string under nimaddress.
        JSONObject saved = new JSONObject(Preferences.getQdLocation());
        // The 1e-9 tolerance allows for floating-point round trips through JSON.
        assertEquals(39.9087, saved.getDouble("latitude"), 1e-9);
        assertEquals(116.4619, saved.getDouble("longitude"), 1e-9);
        assertEquals("北京", new JSONObject(saved.getString("nimaddress")).getString("cityname"));

        CityActivity city = Robolectric.setupActivity(CityActivity.class);
        ListView list = (ListView) city.findViewById(R.id.listView);
        // The city screen's first row shows the located city as the first button in its recent
        // area.
        Button located = (Button) ((LinearLayout) list.getAdapter().getView(0, null, list).findViewById(R.id.linear_recent)).getChildAt(0);
        assertEquals("北京", located.getText().toString());
        // Picking it saves 北京 as the city name and closes the screen.
        located.performClick();
        assertEquals("北京", Preferences.getCityName());
        assertTrue(city.isFinishing());
    }

    @Test
    public void afterDeactiveNoFixArrives() {
        manager.activate();
        // Deactivating right after activating must stop delivery: no fix is recorded and no
        // location is saved.
        manager.deactive();
        fix(31.23, 121.47);

        assertTrue(fixes.isEmpty());
        assertEquals(null, Preferences.getQdLocation());
    }
}
