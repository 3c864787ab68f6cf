/*
 * Shows a company's location on a 2D map and can draw a driving route there from the device's last
 * known position. onCreate passes the saved state to the MapView, sets up the map, then posts the
 * company id from the intent to fetch coordinates. A result of 200 places a titled marker, opens
 * its info window, moves the camera and stores the destination in mEndPoint. Tapping the info
 * window starts a route search from the device position to mEndPoint, so a route needs that
 * response to have arrived. The lifecycle methods at the end forward each callback to the MapView.
 */
package com.nortezo.qqddapp.activity;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.VolleyError;
import com.netease.nim.demo.location.helper.NimLocationManager;
import com.netease.nim.demo.location.model.NimLocation;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.LocationBean;

import java.util.HashMap;
import java.util.Map;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

// 地图界面
public class MapActivity extends Activity implements AMap.OnMarkerClickListener,NimLocationManager.NimLocationListener{
    /**
     * The MapView must receive every activity lifecycle callback, which the overridden lifecycle
     * methods below pass on.
     */
    private MapView mapView;
    /**
     * Set in initAmap; if getMap throws there, it stays null.
     */
    AMap amap;
    /**
     * Taken from intent extras; the name and address become the marker title and snippet.
     */
    private String company_id,company_address,company_name;
    private RouteSearch routeSearch;
    private DriveRouteResult mDriveRouteResult;
    /**
     * mStartPoint comes from the device location on each route request, and mEndPoint from the
     * location response in initData.
     */
    private LatLonPoint mStartPoint,mEndPoint;

    /**
     * Replaced on every route request; the previous instance is deactivated first, and the last
     * one in onDestroy.
     */
    private NimLocationManager locationManager = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mapView=  (MapView) findViewById(R.id.autonavi_mapView);
        // Must run before initAmap, which calls getMap on this view.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initAmap();
        initData();
    }

    /**
     * 初始化时map的状态
     */
    private void initData(){
        // Missing extras come back as null, and company_id is posted as it stands.
        company_id=getIntent().getStringExtra("company_id");
        company_address=getIntent().getStringExtra("company_address");
        company_name=getIntent().getStringExtra("company_name");
        Map<String,String> map=new HashMap<>();
        map.put("qqddapp","app");
        map.put("company_id",company_id);
        // An error response is ignored, leaving the map without a marker and mEndPoint unset.
        HTTPUtils.post("http://app.shopsite.example/shop/index.php?act=qqdd_company&op=get_location",map,new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String s) {
                if (s!=null){
                    // Only a parsed result code of 200 leads to a marker.
                    LocationBean locationBean= GsonUtils.parseJSON(s,LocationBean.class);
                    if (locationBean.getResult()==200){
                        // LatLng takes latitude first, so getWd is used as latitude and getJd as
                        // longitude; mEndPoint uses the same order.
                        LatLng latlng = new LatLng(locationBean.getDatas().getWd(), locationBean.getDatas().getJd());
                        // 终点位置
                        mEndPoint=new LatLonPoint(locationBean.getDatas().getWd(),locationBean.getDatas().getJd());
                        // Camera at the company position with zoom 9, no tilt and no bearing.
                        final CameraUpdate camera = CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 9, 0, 0));
                        // showInfoWindow opens the bubble at once, so the user can tap it to
                        // request a route without first tapping the marker.
                        amap.addMarker(new MarkerOptions().position(latlng).title(company_name)
                                .snippet(company_address).draggable(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))).showInfoWindow();
                        amap.moveCamera(camera);
                    }
                }
            }
        });
    }

    /**
     * 初始化AMap对象
     */
    private void initAmap() {
        // Any exception while setting up the map is only printed, so the screen still opens even
        // if map setup fails.
        try{
            amap = mapView.getMap();
            UiSettings mUiSettings=amap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(true);
            // Zoom buttons are shown and the my-location button is hidden.
            mUiSettings.setMyLocationButtonEnabled(false);
            amap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // 点击infowindow后画路线
                  drawRout();
                }
            });
        }catch (Exception ex){
           ex.printStackTrace();
        }
    }

    /**
     * map点击监听
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true reports the click as handled.
        drawRout();
        return true;
    }

    private void drawRout(){
        // Stops the previous manager before creating a new one, so repeated taps do not leave
        // several location managers active.
        if (locationManager!=null) locationManager.deactive();
        locationManager=new NimLocationManager(this,MapActivity.this);
        locationManager.activate();
        // Uses the cached last known fix right after activation; if there is none, a toast is
        // shown and no route is searched. onLocationChanged is empty, so a later fix does not
        // restart the search.
        Location location=locationManager.getLastKnownLocation();
        if (location==null){
            Toast.makeText(this,"暂未获取到您的位置",Toast.LENGTH_SHORT).show();
            return;
        }
        mStartPoint=new LatLonPoint(location.getLatitude(),location.getLongitude());
        // A new RouteSearch and listener are created for every request.
        routeSearch=new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // Success is judged only by a non-empty path list, and only the first path is
                // drawn; a null or empty result is dropped silently.
                if (result!=null&&result.getPaths()!=null&&result.getPaths().size()>0){
                    mDriveRouteResult=result;
                    DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            MapActivity.this, amap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);
                    // Hides the markers at each step along the path.
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });
        RouteSearch.FromAndTo fromAndTo=new RouteSearch.FromAndTo(mStartPoint,mEndPoint);
        // Single default driving mode with null via points, null avoid areas and an empty
        // avoid-road string.
        RouteSearch.DriveRouteQuery query=new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT,null,null, "");// 第一个参数表示路径规划的起点和终点，
        // Returns immediately; the result arrives in onDriveRouteSearched.
        routeSearch.calculateDriveRouteAsyn(query);//异步路径规划驾车模式查询
    }
    @Override
    public void onLocationChanged(NimLocation nimLocation) {

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the map drawing along with the activity.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the map along with the activity.
        mapView.onPause();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state into the same bundle it later reads in onCreate.
        mapView.onSaveInstanceState(outState);
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the map's resources.
        mapView.onDestroy();
        // Stops location updates from the last route request, if one was made.
        if (locationManager!=null) locationManager.deactive();
    }
}
