/*
 * Hosts the screen where a pickup or drop-off address is confirmed on a map. onCreate reads an
 * AddressParam from the launching intent, attaches a PoiConfirmFragment built around the layout's
 * MapView, then initialises the map and requests it asynchronously. Every lifecycle callback is
 * forwarded to that MapView, which is why it must exist before onStart. The fragment and the back
 * key both set exitToBottom, which finish() reads to pick the exit animation and then clears.
 */
package com.sdk.address.address.poiconfirm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallback;
import com.sdk.address.R;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiLog;

/**
 * 起点或者终点地址确认页
 */
public class PoiConfirmSelectActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Stays null until onMapReady delivers the map.
     */
    private Map map;
    private MapView mapView;
    private final String tag = "DestinationPoiActivity";
    /**
     * False means finish() slides the page out to the right; true means it leaves downward.
     */
    private boolean exitToBottom = false;

    private AddressParam addressParam = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_one_activity_drop_off_select);
        setToolbarVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or differently typed extra leaves addressParam null, which ends setup
            // below.
            addressParam = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
        }
        // Returning here leaves mapView null, so onStart finishes the activity instead of showing
        // an empty map.
        if(addressParam==null){
            return;
        }
        PoiLog.log(tag, "onCreate-initialAddressPoi==");
        // initMapFragment must run first because it looks up mapView, which initMap then
        // dereferences.
        initMapFragment();
        initMap(savedInstanceState);
    }

    private void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.poi_confirm_fragment_container, fragment);
        // Allowing state loss lets the add go through even after state was saved, though it may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        return;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        } else {
            // Reached only when onCreate returned early without an AddressParam.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        exitToBottom = true;
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // The enter animation is 0, so only the outgoing page is animated.
        overridePendingTransition(0,
                exitToBottom ? R.anim.poi_one_address_bottom_out : R.anim.poi_one_address_right_out_no_alpha);
        // Reset so a later finish() without a back press uses the right-slide again.
        exitToBottom = false;
    }

    private void initMapFragment() {
        mapView = findViewById(R.id.drop_off_map_view);
        Intent intent = getIntent();
        String type = intent.getStringExtra("map_choose_type_param");
        PoiConfirmFragment poiConfirmMapHelper = PoiConfirmFragment.newInstance(mapView, addressParam, type);
        poiConfirmMapHelper.setOnExitAnimListener(new PoiConfirmFragment.OnExitAnimListener() {
            @Override
            public void onExitToBottomChanged(boolean enable) {
                exitToBottom = enable;
            }
        });
        addFragment(poiConfirmMapHelper);
    }

    private void initMap(Bundle savedInstanceState) {
        // The vendor must be set before onCreate and getMapAsync, which depend on an initialised
        // view.
        mapView.init(MapVendor.DIDI);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(Map inMap) {
        this.map = inMap;
        this.map.getUiSettings().setZoomControlsEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
            // Cleared so the other lifecycle forwards skip a destroyed view.
            mapView = null;
        }

    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
    }
}
