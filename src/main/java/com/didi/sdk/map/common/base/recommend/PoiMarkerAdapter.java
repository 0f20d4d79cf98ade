package com.didi.sdk.map.common.base.recommend;

import com.didi.sdk.map.common.base.model.ControllerParams;
import com.didi.sdk.map.common.base.model.HpCommonPoiMarker;
import com.didi.sdk.map.common.base.recommend.marker.RecommendMarker;

/**
 * Recommend marker listener holding the controller params and the poi marker.
 */
public class PoiMarkerAdapter implements RecommendMarker.RecommendListener {

    protected final ControllerParams model;
    protected HpCommonPoiMarker marker;

    /**
     * The adapter keeps the params and marker for subclasses; the marker field is not final so a
     * subclass may replace it.
     */
    public PoiMarkerAdapter(ControllerParams model, HpCommonPoiMarker marker) {
        this.model = model;
        this.marker = marker;
    }

    /**
     * Empty by default, so a selection change does nothing unless a subclass overrides this.
     */
    @Override
    public void onMarkerChanged(RecommendMarker marker) {
        onMarkerClick(marker);
    }

    /**
     * A tap on a recommended marker away from the map center; subclasses act on it.
     */
    public void onMarkerClick(RecommendMarker marker) {
        onPoiMarkerChanged(marker);
    }

    public void onPoiMarkerChanged(RecommendMarker selected) {

    }
}
