/*
 * Implemented by the view that holds the map. onStart has an empty default, so only the other
 * lifecycle calls must be written, and getPresenter gives the MapPresenter that owns its
 * controllers.
 */
package com.bralavan.chengxin.core.views.map;

import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallback;

/**
 * A view that carries the map for a page: hands out the map once it is ready, its presenter, and
 * takes the page's lifecycle.
 */
public interface MapHost {

    MapView getMapView();

    void getMapAsync(OnMapReadyCallback mapReadyCallback);

    MapPresenter getPresenter();

    void onCreate();

    default void onStart() {
    }

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
