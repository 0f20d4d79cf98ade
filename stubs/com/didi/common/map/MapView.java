// Stand-in for the map SDK's map view (com.didi.common.map, not served; no renderer): a plain
// view holding one Map, handed to getMapAsync callbacks once the view has been created.
package com.didi.common.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    public interface OnMapReadyCallback extends com.didi.common.map.OnMapReadyCallback {
    }

    private MapVendor vendor = MapVendor.DIDI;
    private Map map;
    private final List<com.didi.common.map.OnMapReadyCallback> pending = new ArrayList<>();

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
    }

    public void init(MapVendor vendor) {
        if (vendor != null) {
            this.vendor = vendor;
        }
    }

    public MapVendor getMapVendor() {
        return vendor;
    }

    /** The map, or null before the view is created or after it is destroyed. */
    public Map getMap() {
        return map;
    }

    public void getMapAsync(com.didi.common.map.OnMapReadyCallback callback) {
        if (callback == null) {
            return;
        }
        pending.add(callback);
        onCreate(null);
    }

    /** The map is ready as soon as the view is created (or first asked for its map). */
    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new Map(this, vendor);
        }
        if (!pending.isEmpty()) {
            final List<com.didi.common.map.OnMapReadyCallback> ready = new ArrayList<>(pending);
            pending.clear();
            post(() -> {
                for (com.didi.common.map.OnMapReadyCallback c : ready) {
                    c.onMapReady(map);
                }
            });
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (map != null) {
            map.destroy();
            map = null;
        }
    }
}
