/*
 * Shows or hides two map markers as the map's scale changes, comparing each new scale with a
 * threshold. As a scale listener it sets the upper marker's visibility from that comparison. The
 * lower marker follows the same rule, but only while belowEnabled is true.
 */
package com.didi.map.element.draw;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.delegate.OverlayHandle;
import com.didi.common.map.model.MapMarker;

import java.util.ArrayList;
import java.util.List;

public class ScaleVisibilityDrawer implements Map.OnScaleChangeListener {
    private MapMarker aboveLayer;
    private MapMarker belowLayer;
    private String tag = null;
    public Map map;
    /**
     * Defaults to -1, so any scale of 0 or more counts as above it.
     */
    private int threshold = -1;
    private boolean belowEnabled = true;

    List<OverlayHandle> items = new ArrayList<>();
    public boolean visible = false;

    public ScaleVisibilityDrawer(@NonNull Map map, String tag) {
        this.map = map;
        this.tag = tag;
    }

    @Override
    public void onScaleChange(double vl) {
        // A null marker is skipped. The test is strict, so a scale exactly equal to the threshold
        // hides the marker.
        if (aboveLayer != null) {
            aboveLayer.setVisible(vl > threshold);
        }
        // While belowEnabled is false, the lower marker keeps whatever visibility it last had.
        if (belowLayer != null && belowEnabled) {
            belowLayer.setVisible(vl > threshold);
        }
    }

}
