/*
 * Gets the device location from Android's LocationManager for the network and GPS providers. Each
 * fix is reverse-geocoded into a city name and the first address line, saved to Preferences as
 * JSON, and passed to a NimLocationListener. activate registers for updates delivered on the main
 * looper, and deactive removes them; updates keep arriving until deactive is called.
 * getLastKnownLocation returns the newest cached fix without starting updates. A missing location
 * permission is caught and logged in both places.
 */
package com.netease.nim.demo.location.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.location.model.NimLocation;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位：用系统的 LocationManager 取位置，Geocoder 查城市和地址，
 * 每次定位结果存入 Preferences 的 QdLocation，再交给 NimLocationListener
 */
public class NimLocationManager implements LocationListener {
    private static final String TAG = "NimLocationManager";
    /**
     * MIN_TIME is the minimum interval between updates; the distance passed with it is 0, so any
     * movement qualifies.
     */
    private static final long MIN_TIME = 2000;

    private Context context;
    private NimLocationListener listener;
    private LocationManager locationManager;

    public interface NimLocationListener {
        void onLocationChanged(NimLocation location);
    }

    public NimLocationManager(Context context, NimLocationListener listener) {
        // The application context is kept, so the manager does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 开始定位：已开启的网络、GPS 定位都请求更新
     */
    public void activate() {
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                // Disabled providers are skipped; if both are off, nothing is registered and no
                // callback ever arrives.
                if (locationManager.isProviderEnabled(provider)) {
                    // The main looper delivers callbacks, so onLocationChanged runs on the main
                    // thread even when activate is called from another thread.
                    locationManager.requestLocationUpdates(provider, MIN_TIME, 0, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "没有定位权限");
        }
    }

    /**
     * 停止定位
     */
    public void deactive() {
        // This removes updates for every provider that was registered with this listener.
        locationManager.removeUpdates(this);
    }

    /**
     * 各定位方式最近一次位置里最新的一个，没有时为 null
     */
    public Location getLastKnownLocation() {
        Location last = null;
        try {
            // getProviders(true) lists only enabled providers.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // The newest fix wins by getTime. For example, a network fix at time 1000 and a
                // GPS fix at 5000 give the GPS one; on equal times the first one found is kept.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "没有定位权限");
        }
        return last;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Empty strings are the defaults, so a NimLocation never holds null names, even when
        // geocoding fails or finds nothing.
        String cityName = "";
        String addrStr = "";
        try {
            // Geocoding asks for at most one address.
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                if (address.getLocality() != null) {
                    cityName = address.getLocality();
                }
                if (address.getAddressLine(0) != null) {
                    addrStr = address.getAddressLine(0);
                }
            }
        } catch (IOException e) {
            // When the geocoder cannot reach its service it throws IOException; the fix is still
            // saved and delivered, with empty names.
            Log.e(TAG, "地址查询失败");
        }
        NimLocation nimLocation = new NimLocation(location.getLatitude(), location.getLongitude(), cityName, addrStr);
        // The fix is saved before the listener is called, so a listener that reads
        // Preferences.getQdLocation sees the new value.
        saveLocation(nimLocation);
        if (listener != null) {
            listener.onLocationChanged(nimLocation);
        }
    }

    // 存成读取方解析的样子：latitude、longitude，nimaddress 是含 cityname 的 JSON 字符串
    private void saveLocation(NimLocation location) {
        try {
            JSONObject address = new JSONObject();
            // Only the city goes into nimaddress; the address line is not stored. The stored form
            // looks like {"latitude":30.5,"longitude":114.3,"nimaddress":"{\"cityname\":\"X\"}"},
            // so readers must parse nimaddress a second time.
            address.put("cityname", location.getCityName());
            JSONObject json = new JSONObject();
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("nimaddress", address.toString());
            Preferences.saveQdLocation(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Provider changes are not acted on; a provider enabled later gets no updates until activate
     * runs again.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
