/*
 * Wraps a DIDI-vendor MapView in a full-size FrameLayout and hosts a MapPresenter beside it.
 * Traffic flags set on this view are held in fields until the map arrives asynchronously, then
 * pushed onto it along with fixed UI settings. An optional traffic button mirrors and toggles the
 * traffic state. Activity or fragment lifecycle calls are forwarded to the MapView first and then,
 * where present, to the presenter.
 */
package com.bralavan.chengxin.core.views.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.bralavan.chengxin.core.R;

public class CXMapView extends FrameLayout implements MapHost {

    private MapView mapView;
    private Map map;
    private ImageView btnTraffic;
    /**
     * These three flags are read in applyMapSettings once the map is ready; only trafficEnabled is
     * also pushed to a live map later.
     */
    private boolean trafficEnabled;
    private boolean showTrafficEvent;
    private boolean showFakeTrafficEvent;
    @Nullable
    private Map.OnCameraChangeListener mapListener;
    /**
     * Created in the constructor path, so the lifecycle methods call it without a null check.
     */
    private MapPresenter presenter;

    public CXMapView(@NonNull Context context) {
        this(context, null);
    }

    public CXMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CXMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only stores the flag, so it takes effect at the next map-ready callback. setTrafficEnabled
     * also applies the flag to a map that is already loaded.
     */
    public void setIsTrafficEnabled(boolean isTrafficEnabled) {
        this.trafficEnabled = isTrafficEnabled;
    }

    /**
     * Read only in applyMapSettings, so a change made after the map is ready does not reach the
     * current map.
     */
    public void setShowTrafficEvent(boolean showTrafficEvent) {
        this.showTrafficEvent = showTrafficEvent;
    }

    public void setShowFakeTrafficEvent(boolean showFakeTrafficEvent) {
        this.showFakeTrafficEvent = showFakeTrafficEvent;
    }

    @Override
    public MapView getMapView() {
        return mapView;
    }

    private void init(Context context) {
        initMapView(context);
    }

    private void initMapView(Context context) {
        mapView = new MapView(context);
        mapView.init(MapVendor.DIDI);
        addView(mapView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The presenter receives this view as its MapHost.
        presenter = new MapPresenter(this);
    }

    @Override
    public void getMapAsync(final com.didi.common.map.OnMapReadyCallback mapReadyCallback) {
        if (mapView != null) {
            // The caller's callback is wrapped so that settings are applied before it sees the
            // map.
            mapView.getMapAsync(map -> handleMapReady(mapReadyCallback, map));
        }
    }

    private void handleMapReady(com.didi.common.map.OnMapReadyCallback mapReadyCallback, Map mapInstance) {
        // The map is assigned first because setTrafficEnabled, called next, skips all work while
        // map is null.
        this.map = mapInstance;
        applyMapSettings(mapInstance);
        if (mapReadyCallback != null) {
            mapReadyCallback.onMapReady(mapInstance);
        }
    }

    private void applyMapSettings(Map mapInstance) {
        // Goes through setTrafficEnabled rather than the map directly, so the traffic button icon
        // is synced too.
        setTrafficEnabled(trafficEnabled);
        mapInstance.setShowTrafficEvent(showTrafficEvent);
        mapInstance.setShowFakeTrafficEvent(showFakeTrafficEvent);
        // The result of getUiSettings() may be null, so the three settings calls are skipped then, not failed.
        if (mapInstance.getUiSettings() != null) {
            mapInstance.getUiSettings().setCompassEnabled(false);
            mapInstance.getUiSettings().setZoomControlsEnabled(false);
            mapInstance.getUiSettings().setScaleViewEnabled(false);
        }
        if (mapListener != null) {
            mapInstance.addOnCameraChangeListener(mapListener);
        }
    }

    /**
     * If the map is not ready, only the field changes and the button icon is left as is. For
     * example, setting true before the map is ready shows the "on" icon only once handleMapReady
     * runs.
     */
    public void setTrafficEnabled(boolean trafficEnabled) {
        this.trafficEnabled = trafficEnabled;
        if (map != null) {
            map.setTrafficEnabled(trafficEnabled);

            if (btnTraffic != null) {
                int resourceId = trafficEnabled ? R.drawable.button_traffic_on_selector : R.drawable.button_traffic_off_selector;
                btnTraffic.setImageResource(resourceId);
            }
        }
    }

    public void setBtnTraffic(ImageView btnTraffic) {
        this.btnTraffic = btnTraffic;
        this.btnTraffic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the stored state, for example false becomes true, then applies it to the
                // map and the icon.
                trafficEnabled = !trafficEnabled;
                setTrafficEnabled(trafficEnabled);
            }
        });

        // Syncs the new button's icon with the current state, though only once the map exists.
        setTrafficEnabled(trafficEnabled);
    }

    @Override
    public MapPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate() {
        if (mapView != null) {
            // No saved instance state is passed to the map view.
            mapView.onCreate(null);
        }
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        presenter.onResume();
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        presenter.onPause();
    }

    @Override
    public void onStop() {
        if (mapView != null) {
            // Unlike the other lifecycle calls, stop is not forwarded to the presenter.
            mapView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The presenter is torn down after the map view.
        presenter.onDestroy();
    }
}
