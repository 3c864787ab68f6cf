package com.nortezo.qqddapp.browse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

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
        MapActivity map = Robolectric.buildActivity(MapActivity.class, start).setup().get();
        Net.settle();
        MapView view = (MapView) map.findViewById(R.id.autonavi_mapView);
        List<Marker> markers = view.getMap().getMapScreenMarkers();
        Marker m = markers.get(0);
        assertEquals("锦绣家装设计工程有限公司", m.getTitle());
        assertEquals(39.9087, m.getPosition().latitude, 1e-6);
        assertEquals(116.4619, m.getPosition().longitude, 1e-6);
    }
}
