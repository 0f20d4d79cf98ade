/*
 * add builds a fresh pin. It first removes any earlier pin under TAG, then creates the pin view
 * and the display view and adds one CommonPoiSelectBubble tagged with the page mode. It then turns
 * the pin view into the marker icon and links the view back to the marker. Because every pin
 * shares TAG, remove clears all pins on that map. The returned object keeps the views for the
 * later loading and callback calls.
 */
package com.didi.sdk.map.common.base.model;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapMarker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.sdk.map.common.base.bubble.BubbleHelper;
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubble;
import com.didi.sdk.map.common.base.widget.CommonPoiSelectDisplayMarkerView;
import com.didi.sdk.map.common.base.widget.CommonPoiSelectMarkerView;

/**
 * The pin of the poi-select pages: a marker on the map (under the tag TAG, one per map) with its
 * view, which carries the page's bubbles.
 */
public class HpCommonPoiMarker {
    public static final String TAG = "hp_common_poi_marker";

    public enum MarkerType {
        TYPE_NORMAL, TYPE_VERSION_60
    }

    public MapMarker marker;
    public CommonPoiSelectMarkerView markerView;
    public CommonPoiSelectDisplayMarkerView wrapperView;

    public static HpCommonPoiMarker add(ControllerParams params, LatLng position, MarkerType type) {
        remove(params);
        HpCommonPoiMarker pin = new HpCommonPoiMarker();
        pin.markerView = new CommonPoiSelectMarkerView(params.context);
        pin.wrapperView = new CommonPoiSelectDisplayMarkerView(params.context);
        pin.wrapperView.markerType = type;
        BubbleHelper.addBubble(new CommonPoiSelectBubble(params.context), pin.markerView.getBubbleLayout(), params.mode);
        MarkerOptions options = new MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory.fromView(pin.markerView)).anchor(0.5f, 1f);
        pin.marker = params.map.addMarker(TAG, options);
        pin.markerView.attach(pin.marker);
        return pin;
    }

    public static void remove(ControllerParams params) {
        // A null params or a null map makes remove do nothing.
        Map map = params != null ? params.map : null;
        if (map != null) {
            map.removeElementGroup(TAG);
        }
    }

    public void setCallback(CommonPoiSelectMarkerView.Callback callback) {
        markerView.setCallback(callback);
    }

    public void startLoadingAnimation() {
        markerView.startLoading();
    }

    public void stopLoadingAnimation() {
        markerView.stopLoading();
    }

    /**
     * Returns null when no marker has been set, for example on an object not made by add.
     */
    public LatLng getPosition() {
        return marker != null ? marker.getPosition() : null;
    }
}
