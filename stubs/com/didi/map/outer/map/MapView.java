// Stand-in for the vendor map SDK's map view (com.didi.map.outer, not served; no renderer): a
// plain view holding one DidiMap. getMapAsync(callback) hands it over on the next frame; the
// lifecycle calls keep only the state.
package com.didi.map.outer.map;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private DidiMap map = new DidiMap();
    public boolean started;
    public boolean resumed;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        post(() -> {
            if (map != null && callback != null) {
                callback.onMapReady(map);
            }
        });
    }

    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
    }

    public void onDestroy() {
        map = null;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }
}
