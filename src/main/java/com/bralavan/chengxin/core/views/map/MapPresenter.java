/*
 * Keeps each MapController it creates in a list. onResume and onPause switch their zoom reporting
 * on and off, and onDestroy destroys each one and empties the list, so controllers made elsewhere
 * get none of this.
 */
package com.bralavan.chengxin.core.views.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the controllers a page creates on its map and passes the page's lifecycle on to them.
 */
public class MapPresenter {
    private final MapHost host;
    private final List<MapController> controllers = new ArrayList<>();

    public MapPresenter(MapHost host) {
        this.host = host;
    }

    public MapController createController(MapConfig config) {
        MapController controller = new MapController(config);
        controllers.add(controller);
        return controller;
    }

    public void onResume() {
        for (MapController c : controllers) {
            c.setActive(true);
        }
    }

    public void onPause() {
        for (MapController c : controllers) {
            c.setActive(false);
        }
    }

    public void onDestroy() {
        for (MapController c : controllers) {
            c.destroy();
        }
        // After clearing, a later onResume or onPause touches nothing.
        controllers.clear();
    }
}
