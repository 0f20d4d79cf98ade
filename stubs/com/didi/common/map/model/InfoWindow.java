// Stand-in for the map SDK's info window (com.didi.common.map, not served): the views shown.
package com.didi.common.map.model;

import android.view.View;

public class InfoWindow {
    private final View[] views;

    public InfoWindow(View[] views) {
        this.views = views;
    }

    public View[] getViews() {
        return views;
    }
}
