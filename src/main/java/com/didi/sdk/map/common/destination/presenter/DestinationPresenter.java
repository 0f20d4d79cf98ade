/*
 * Keeps two marker groups on the page's map, one for a single chosen point and one for a poi list.
 * Each group has its own tag, so one call clears it. showRecPoiInfo and setAbsorbAddress both go
 * through showPoint, so whichever runs last decides the point. doBestView reads positions back
 * from the markers, so it only covers markers already placed. clear empties both groups and
 * forgets the point.
 */
package com.didi.sdk.map.common.destination.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapMarker;
import com.didi.common.map.model.MapPadding;
import com.didi.common.map.model.MarkerOptions;
import com.didi.sdk.map.common.base.model.ControllerParams;
import com.didi.sdk.map.common.base.widget.CommonPoiSelectDisplayMarkerView;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The destination page's own marker layer: the chosen (recommended or absorbed) drop-off point
 * with its name, and the page's poi list as small points; fits the camera to them on request.
 */
public class DestinationPresenter {
    public static final String TAG_POINT = "destination_point";
    public static final String TAG_POI_LIST = "destination_poi_list";

    private final ControllerParams params;
    private final Map map;
    /** The point the marker shows, null when none. */
    public RpcPoiBaseInfo markerInfo;
    public MapMarker marker;
    private final List<MapMarker> listMarkers = new ArrayList<>();

    public DestinationPresenter(@NonNull ControllerParams params) {
        this.params = params;
        this.map = params.map;
    }

    public void showRecPoiInfo(RpcPoiBaseInfo info) {
        showPoint(info);
    }

    /** An absorbed address replaces the shown point; null removes it. */
    public void setAbsorbAddress(RpcPoi poi) {
        showPoint(poi != null ? poi.base_info : null);
    }

    private void showPoint(RpcPoiBaseInfo info) {
        // Kept so the new point's name can be compared with the one already drawn.
        RpcPoiBaseInfo previous = markerInfo;
        // Updated even when there is no map, so it always records the latest point.
        markerInfo = info;
        if (map == null) {
            return;
        }
        if (info == null) {
            removePoint();
            return;
        }
        LatLng position = new LatLng(info.lat, info.lng);
        // With the same name on a live marker, only the position moves and the icon view is not
        // rebuilt. Any other case draws a new marker: a name change from "Gate A" to "Gate B"
        // removes the old marker and adds a new one.
        if (marker != null && !marker.isRemoved() && previous != null
                && TextUtils.equals(previous.displayname, info.displayname)) {
            marker.setPosition(position);
        } else {
            removePoint();
            CommonPoiSelectDisplayMarkerView view = new CommonPoiSelectDisplayMarkerView(params.context);
            view.setPoiDisplayName(info.displayname);
            marker = map.addMarker(TAG_POINT, new MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.fromView(view)).title(info.displayname));
        }
    }

    /**
     * Removes every marker under TAG_POINT, not only the one held in marker.
     */
    private void removePoint() {
        if (map != null) {
            map.removeElementGroup(TAG_POINT);
        }
        marker = null;
    }

    public void updatePoiList(List<RpcPoi> pois) {
        if (map == null) {
            return;
        }
        // The list is replaced, not merged: the old markers go before the new ones are added, and
        // a null list only clears.
        map.removeElementGroup(TAG_POI_LIST);
        listMarkers.clear();
        if (pois == null) {
            return;
        }
        for (RpcPoi poi : pois) {
            // Entries without base_info are skipped, so listMarkers can be shorter than the input.
            if (poi != null && poi.base_info != null) {
                listMarkers.add(map.addMarker(TAG_POI_LIST, new MarkerOptions()
                        .position(new LatLng(poi.base_info.lat, poi.base_info.lng)).title(poi.base_info.displayname)));
            }
        }
    }

    /** Moves the camera so the point and the list fit inside the padding; nothing to show, no move. */
    public void doBestView(MapPadding padding) {
        if (map == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        if (marker != null) {
            points.add(marker.getPosition());
        }
        for (MapMarker m : listMarkers) {
            points.add(m.getPosition());
        }
        if (points.isEmpty()) {
            return;
        }
        // With no padding given, the map's current padding is used; padding only matters when
        // there are two or more points.
        MapPadding p = padding != null ? padding : map.getPadding();
        // One point cannot define a rectangle, so the camera simply centres on it.
        if (points.size() == 1) {
            map.moveCamera(CameraUpdateFactory.newLatLng(points.get(0)));
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngsRect(points, p.left, p.right, p.top, p.bottom));
        }
    }

    public void clear() {
        removePoint();
        if (map != null) {
            map.removeElementGroup(TAG_POI_LIST);
        }
        listMarkers.clear();
        // Forgetting markerInfo means a later showPoint has no previous name to match, so it
        // always draws a new marker.
        markerInfo = null;
    }
}
