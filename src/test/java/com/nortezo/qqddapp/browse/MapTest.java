package com.nortezo.qqddapp.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.MapActivity;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A company on the map: a marker where the backend says it is (the map tiles and the driving route come from
 * AMap's servers, which cannot be had here).
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void marksTheCompanyWhereItIs() {
        Intent start = new Intent().putExtra("company_id", "1").putExtra("company_name", "锦绣家装设计工程有限公司")
                .putExtra("company_address", "北京市朝阳区建国路88号");
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class, start).setup();
        MapActivity map = screen.get();
        Net.settle();
        MapView view = (MapView) map.findViewById(R.id.autonavi_mapView);
        List<Marker> markers = view.getMap().getMapScreenMarkers();
        Marker m = markers.get(0);
        assertEquals("锦绣家装设计工程有限公司", m.getTitle());
        assertEquals(39.9087, m.getPosition().latitude, 1e-6);
        assertEquals(116.4619, m.getPosition().longitude, 1e-6);

        // the route asks where the user is: without a fix it says so; each tap's location updates end with the screen
        map.onMarkerClick(m);
        assertEquals("暂未获取到您的位置", ShadowToast.getTextOfLatestToast());
        LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        map.onMarkerClick(m);
        map.onMarkerClick(m);
        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(lm).getRequestLocationUpdateListeners().size());
    }
}
