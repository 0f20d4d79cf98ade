/*
 * Declares the operations a destination map controller offers: map bounds, marker display and
 * clearing, title, hint and loading state, and marker policy listeners. Its default methods give
 * other names to these operations, each one forwarding its argument unchanged to a single abstract
 * method. An implementer therefore only has to supply the abstract methods, and the alias names
 * follow them.
 */
package com.didi.sdk.map.common.destination;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapPadding;
import com.didi.sdk.map.common.base.AddressChangeListener;
import com.didi.sdk.map.common.base.bubble.Bubble;
import com.didi.sdk.map.common.base.model.DestinationManager;
import com.sdk.poibase.model.RpcPoi;

public interface DestinationMapApi {

    void setMapBound(MapPadding mapPadding);

    void refresh();

    void clearMarkers();

    void showRecPoi(RpcPoi poi);

    void showStartPoi(RpcPoi poi);

    void showEndPoi(RpcPoi poi);

    void showPoiMarker(LatLng latLng, String traceId, MapPadding mapPadding,
                       final boolean callbackFirst, final boolean needPermission,
                       final boolean animate, Float zoom);

    <T extends Bubble> T findBubble(Class<T> clz, String traceId);

    void setDestinationModel(DestinationManager model);

    void setMarkerVisible(boolean visible);

    void setTitle(String title);

    void setHint(String hint);

    void setLoading(boolean loading);

    void addMarkerPolicy(AddressChangeListener mMarkerPolicy);

    void removeMarkerPolicy(AddressChangeListener mMarkerPolicy);

    /** The names the address SDK's destination pin (DestinationPin) uses for the operations above. */
    default void setSuggestPoi(RpcPoi poi) {
        showRecPoi(poi);
    }

    default void setPinOperation(String operation) {
        setTitle(operation);
    }

    default void setDragGuidePoi(RpcPoi poi) {
        showStartPoi(poi);
    }

    default void setShowMode(String showMode) {
        setHint(showMode);
    }

    /** False stops the pin from resolving the address when the map comes to rest. */
    default void setSupportDragReverse(boolean supportDragReverse) {
        // The flag goes straight to setLoading, so true here means setLoading(true).
        setLoading(supportDragReverse);
    }

    default void setAbsorbAddress(RpcPoi poi) {
        showEndPoi(poi);
    }

    default void doBestView(MapPadding padding) {
        setMapBound(padding);
    }

    default void removeDestinationMarker() {
        // Forwards to refresh, not clearMarkers.
        refresh();
    }
}
