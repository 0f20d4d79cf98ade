/*
 * Map screen with a center pin: it centers a DMapView on the last known location once the map is
 * ready and forwards each activity lifecycle step to it. A button opens an address search for the
 * stored city, and the result's coordinates are logged in onActivityResult. The locatedByApp flag
 * separates camera moves made by the code from the user's, so the pin animates only when the map
 * settles after a user move.
 */
package com.bralavan.chengxin.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.OnMapGestureListener;
import com.sdk.address.address.AddressResult;
import com.bralavan.chengxin.base.prefs.AppPrefs;
import com.bralavan.chengxin.core.sug.SugSearchLauncher;
import com.bralavan.chengxin.core.views.DMapView;
import com.bralavan.chengxin.core.views.PinView;
import com.bralavan.chengxin.hybird.BaseRawActivity;
import com.bralavan.chengxin.location.LocationManager;
import com.bralavan.chengxin.mall.R;

public class SelfPickUpSiteActivity extends BaseRawActivity implements OnMapGestureListener{

    private DMapView mapView;
    private PinView pinView;
    private SugSearchLauncher sugSearchLauncher;
    /**
     * Set just before a programmatic camera move and cleared by the next onMapStable.
     */
    private boolean locatedByApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleBar = true;
        setContentView(R.layout.activity_self_pick_up_site_layout);
        setupTitleBar();
        pinView = (PinView) findViewById(R.id.pinview_anchor);

        initMap();

        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time so the most recently stored city is used; missing keys fall
                // back to empty defaults.
                String cityId = AppPrefs.getInstance().getString("city_id", "");
                String cityName = AppPrefs.getInstance().getString("city_name", "");
                // 151 is the request code matched in onActivityResult.
                showSearchDialog(SelfPickUpSiteActivity.this, cityId, cityName,151);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on request 151 with RESULT_OK and non-null data.
        if (requestCode == 151) {
            if (resultCode == RESULT_OK) {
                if ((data != null)) {
                    // Each level from the result down to base_info is null-checked before use.
                    // Coordinates are logged both raw and after building a LatLng.
                    AddressResult addressResult = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
                    if (addressResult != null && addressResult.address != null && addressResult.address.base_info != null) {
                        LatLng latLng = new LatLng(addressResult.address.base_info.lat, addressResult.address.base_info.lng);
                        Log.i("Map","longitude:" + addressResult.address.base_info.lng + ";latitude:" + addressResult.address.base_info.lat);
                        Log.i("Map","longitude-1:" + latLng.longitude + ";latitude-1:" + latLng.latitude);
                    }
                }
            }
        }
    }

    private void setupTitleBar() {
        if (titleBar != null) {
            titleBar.setTitleResAndBack(R.string.self_pick_up_site_titme, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    private void initMap() {
        // Must run after setContentView, since it looks up map_view in the layout.
        mapView =  (DMapView) findViewById(R.id.map_view);
        // DMapView keeps the listener and attaches it when the map loads.
        mapView.setMapGestureListener(this);
        // Fires immediately if the map is already loaded, otherwise when loading completes.
        mapView.setMapCallBack(new DMapView.MapCallback() {
            @Override
            public void onMapPrepared() {
                moveToCurrentLocation(mapView);
            }
        });
    }

    /**
     * 地图中心移到到相应位置
     * @param mapView 地图容器
     */
    public void moveToCurrentLocation(DMapView mapView){

        // With no last fix, nothing moves and locatedByApp stays false.
        LatLng latLng = LocationManager.getInstance().getLastLatLng();
        if (mapView !=null && latLng !=null){
            // Set before the move, so the onMapStable caused by this move skips the pin animation.
            locatedByApp = true;
            mapView.moveCamera(latLng, 13);
        }
    }

    /**
     * 地址搜索对话框
     *
     * @param defaultCityId 城市ID
     * @param cityName 城市名称
     */
    private void showSearchDialog(Activity activity, String defaultCityId, String cityName, int request_code) {
        // The launcher is created once and reused for later searches.
        if (activity == null) {
            return;
        }

        if (sugSearchLauncher == null) {
            sugSearchLauncher = new SugSearchLauncher();
        }

        sugSearchLauncher.startSearch(activity, "您想去哪？", defaultCityId, cityName, request_code);
    }

    /**
     * Each lifecycle step forwards to the matching DMapView method; startMap also registers the
     * location listener.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.startMap();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.resumeMap();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.pauseMap();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.stopMap();
        }
    }

    /**
     * After destroyMap the DMapView cannot take lifecycle calls again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.destroyMap();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onMapStable() {
        Log.i("Map", "lat:" + LocationManager.getInstance().getLatitude() +";lng:" + LocationManager.getInstance().getLongitude());
        Log.i("Map", "onMapStable");
        // getMap() can return null while the map is still loading, and getCameraPosition() can
        // return null as well; both are checked before use.
        if (mapView.getMap() != null && mapView.getMap().getCameraPosition() != null) {
            Log.i("Map", "lat1:" + mapView.getMap().getCameraPosition().target.latitude +";lng1:" + mapView.getMap().getCameraPosition().target.longitude);
        }
        if (!locatedByApp){
            pinView.playAnimation();
        }
        locatedByApp = false;
    }

    /**
     * This and every other gesture callback below does nothing and returns false.
     */
    @Override
    public boolean a() {
        return false;
    }

    @Override
    public boolean a(float v) {
        return false;
    }

    @Override
    public boolean a(float v, float v1) {
        return false;
    }

    @Override
    public boolean a(PointF pointF, PointF pointF1, double v, double v1) {
        return false;
    }

    @Override
    public boolean a(PointF pointF, PointF pointF1, float v) {
        return false;
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public boolean b(float v, float v1) {
        return false;
    }

    @Override
    public boolean c(float v, float v1) {
        return false;
    }

    @Override
    public boolean d(float v, float v1) {
        return false;
    }

    @Override
    public boolean e(float v, float v1) {
        return false;
    }

    /**
     * The named gesture callbacks likewise ignore their coordinates and return false.
     */
    @Override
    public boolean onDoubleTap(float v, float v1) {
        return false;
    }

    @Override
    public boolean onDown(float v, float v1) {
        return false;
    }

    @Override
    public boolean onFling(float v, float v1) {
        return false;
    }

    @Override
    public boolean onLongPress(float v, float v1) {
        return false;
    }

    @Override
    public boolean onScroll(float v, float v1) {
        return false;
    }

    @Override
    public boolean onSingleTap(float v, float v1) {
        return false;
    }

    @Override
    public boolean onUp(float v, float v1) {
        return false;
    }
}
