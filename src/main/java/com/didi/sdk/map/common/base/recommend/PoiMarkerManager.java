/*
 * Keeps the on-map recommend markers in step with a list of RpcPoi and answers queries about them.
 * updateMarkers removes markers whose poi has left the list and reuses markers that match a poi.
 * It then creates the missing ones, flags the primary markers, hands them to MarkerLayoutUtil with
 * the screen width, shows them and passes their screen bounds to the map. findNearestPoi snaps a
 * location to the closest poi in screen pixels when the zoom is high enough. The markers list is
 * the shared state that the selection methods and the showMarkers, removeMarkers, findAbsorbPoi
 * and getMarkerPois aliases act on or delegate to.
 */
package com.didi.sdk.map.common.base.recommend;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.Projection;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.fence.FenceOverlay;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.ControllerParams;
import com.didi.sdk.map.common.base.recommend.marker.MarkerItem;
import com.didi.sdk.map.common.base.recommend.marker.RecommendMarker;
import com.didi.sdk.map.common.base.recommend.util.MarkerLayoutUtil;
import com.didi.sdk.map.common.base.util.DistanceSensing;
import com.didi.sdk.map.common.base.util.GeoUtils;
import com.didi.sdk.map.common.base.util.MapPoiUtils;
import com.didi.sdk.util.collection.CollectionUtils;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class manages markers and arranges their layout.
 */
public class PoiMarkerManager {

    private final String tag = PoiMarkerManager.class.getSimpleName();
    public List<RecommendMarker> markers;
    /**
     * Checked only by findNearestPoi; when false, no poi is snapped.
     */
    private boolean enabled = true;
    private Context context;
    private Map map;
    private ControllerParams model;
    /**
     * Screen rectangles of the shown markers, rebuilt on each updateBounds call.
     */
    List<Rect> boundsList = new ArrayList<>();

    public PoiMarkerManager(@NonNull ControllerParams model) {
        this.model = model;
        context = this.model.context;
        map = this.model.map;
        markers = new ArrayList<>();
    }

    /**
     * Update marker items based on new poi list.
     *
     * @param listener     RecommendMarker callback
     * @param selected     selected poi that will be marked as primary.
     */
    public void updateMarkers(List<RpcPoi> pois, RecommendMarker.RecommendListener listener, RpcPoi selected, String forbiddenTag, FenceInfo fenceInfo, CommonAddressResult result, float zoomLevel) {
        // An empty list, or a forbiddenTag that does not match the current map vendor, removes
        // every marker.
        if (CollectionUtils.isEmpty(pois) || !MapPoiUtils.isCurrentMapVendor(forbiddenTag)) {
            clearMarkers();
            return;
        }

        // Without a camera position nothing changes, so the previous markers stay on the map.
        if (map.getCameraPosition() == null) {
            return;
        }

        // Below zoomLevel, and unless the fence absorbs, the caller's pois list is emptied in
        // place and at most the result address is put back. For example, at zoom 14 with zoomLevel
        // 16 and five pois, the list keeps only the result address when it is a recommend poi that
        // was in the list; otherwise it stays empty and every marker is removed below.
        if (map.getCameraPosition().zoom < zoomLevel && !FenceOverlay.isAbsorbFence(fenceInfo)) {
            // Computed before the clear, because it checks the original list.
            boolean showRecommendMarker =
                result != null && result.getAddress() != null &&
                    MapPoiUtils.containsPoi(pois, result.getAddress());
            pois.clear();

            if (result != null && result.isRecommendPoi() && result.getAddress() != null && showRecommendMarker) {
                pois.add(result.getAddress());
            }
        }

        //Clear marker not exist in current list
        Iterator<RecommendMarker> it = markers.iterator();
        RecommendMarker tmp;
        while (it.hasNext()) {
            tmp = it.next();
            // Removing through the iterator keeps the loop valid while the list shrinks; the
            // marker is also taken off the map.
            if (tmp != null && !MapPoiUtils.containsSamePoi(pois, tmp.poi)) {
                it.remove();
                tmp.removeMarker();
            }
        }

        //Update or add marker
        RecommendMarker temp;
        Map tMap = map;
        // Read before the loop so every marker is compared with the same camera center; map.getCameraPosition()
        // was already checked for null above.
        LatLng center = (tMap != null) ? tMap.getCameraPosition().target : null;
        for (RpcPoi po : pois) {
            // A matching marker keeps its map position and only its poi is replaced, so repeated
            // updates do not recreate it.
            temp = MapPoiUtils.findMatchingMarker(markers, po);
            if (temp != null) {
                //Update existing marker. No need to change position.
                temp.poi = po;
            } else {
                //Add new marker
                RecommendMarker newMarker = new RecommendMarker(context, map, model.markerConfig);
                newMarker.poi = po;
                newMarker.address = po.base_info.displayname;
                newMarker.listener = listener;
                newMarker.setPosition(po.base_info.lat, po.base_info.lng);
                markers.add(newMarker);
            }
        }
        //Update and layout markers
        if (!CollectionUtils.isEmpty(markers)) {
            List<MarkerItem> items = new ArrayList<>();
            boolean isSelectedMarker;
            for (RecommendMarker marker : markers) {
                //Apply position to markers not shown yet
                if (!marker.isMarkerShown()) {
                    // Markers not yet shown get their stored position applied again; then every
                    // marker's screen point is refreshed for the current camera.
                    marker.setPosition(marker.getLatitude(), marker.getLongitude());
                }
                marker.updateScreenPoint();
                //get select marker
                isSelectedMarker = (selected != null && selected.base_info != null
                    && GeoUtils.isSameLatLng(new LatLng(selected.base_info.lat, selected.base_info.lng)
                    , new LatLng(marker.getLatitude(), marker.getLongitude())));
                // A marker is primary when it sits at the camera center or at the selected poi,
                // both compared with GeoUtils.isSameLatLng.
                marker.primary = GeoUtils.isSameLatLng(center, new LatLng(marker.getLatitude(), marker.getLongitude()))
                    || isSelectedMarker;
                items.add(marker);
            }

            // Layout uses the display width in pixels and the fence info; showing and bound
            // reporting come after it, so they see the arranged markers.
            MarkerLayoutUtil.layoutMarkers(items, context.getResources().getDisplayMetrics().widthPixels, fenceInfo);
            //show markers
            showVisibleMarkers();

            updateBounds();
        }
    }

    /**
     * Sets visible only the markers already shown on the map; markers that are not shown are left
     * as they are.
     */
    public void showVisibleMarkers() {
        if (!CollectionUtils.isEmpty(markers)) {
            for (RecommendMarker marker : markers) {
                if (marker != null && marker.isMarkerShown()) {
                    marker.setMarkerVisible(true);
                }
            }
        }
    }

    /**
     * Each marker is taken off the map before the list is emptied.
     */
    public void clearMarkers() {
        if (!CollectionUtils.isEmpty(markers)) {
            for (RecommendMarker marker : markers) {
                if (marker != null) {
                    marker.removeMarker();
                }
            }
            markers.clear();
        }
    }

    /**
     * Find poi nearest to specific point.
     */
    public RpcPoi findNearestPoi(LatLng position, List<RpcPoi> pois, int snapRangePx, String forbiddenTag, float zoomLevel) {
        // Returns null when disabled, when there are no pois, when there is no camera position, or
        // when zoomed out below zoomLevel.
        if (!enabled || CollectionUtils.isEmpty(pois) || map.getCameraPosition() == null || map.getCameraPosition().zoom < zoomLevel) {
            return null;
        }

        double min = Double.MAX_VALUE;
        RpcPoi snapped = null;
        double dst;
        // Keeps the poi with the smallest screen distance among those DistanceSensing accepts; on
        // a tie the earlier poi wins, because the test is strict.
        for (RpcPoi po : pois) {
            dst = distanceOnScreen(new LatLng(po.base_info.lat, po.base_info.lng), position);
            if (DistanceSensing.isWithinSensingRange(dst, snapRangePx, context, forbiddenTag)) {
                if (dst < min) {
                    snapped = po;
                    min = dst;
                }
            }
        }

        return snapped;
    }

    /**
     * Collects the poi of every marker whose map marker is currently visible; returns an empty
     * list when there is none.
     */
    public List<RpcPoi> getSelectedPois() {
        List<RpcPoi> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(markers)) {
            for (RecommendMarker marker : markers) {
                if (marker != null && marker.marker != null && marker.marker.isVisible()) {
                    list.add(marker.poi);
                }
            }
        }

        return list;
    }

    /**
     * Straight-line pixel distance between the two points' screen locations; for example,
     * (100,200) and (130,240) give sqrt(900+1600) = 50. Returns -1 when the map has no projection.
     */
    private double distanceOnScreen(LatLng from, LatLng to) {
        Projection rMap = map.getProjection();
        if (rMap == null) {
            return -1;
        }
        PointF a = rMap.toScreenLocation(from);
        PointF b = rMap.toScreenLocation(to);
        return Math.sqrt(Math.pow(Math.abs(a.x - b.x), 2)
            + Math.pow(Math.abs(a.y - b.y), 2));
    }

    /**
     * Clears the circle of each shown marker; markers that are not shown are skipped.
     */
    public void hideMarkers() {
        if (CollectionUtils.isEmpty(markers)) return;
        for (RecommendMarker marker : markers) {
            if (marker.isMarkerShown()) marker.clearCircle();
        }
    }

    /**
     * Returns the first marker whose position matches by GeoUtils.isSameLatLng, or null for a null
     * location or an empty list.
     */
    public RecommendMarker findMarkerAt(LatLng location) {
        if (location == null || CollectionUtils.isEmpty(markers)) return null;
        for (RecommendMarker marker : markers) {
            LatLng markerLocation = new LatLng(marker.getLatitude(), marker.getLongitude());
            if (GeoUtils.isSameLatLng(location, markerLocation)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * keep all recommend markers selected or deselected at the same time
     */
    public void setMarkersSelected(boolean selected) {
        // Calls setRecommendVisible on every non-null marker with the given flag.
        List<RecommendMarker> markerList = markers;
        if (markerList != null) {
            for (RecommendMarker aMarkerList : markerList) {
                if (aMarkerList != null) {
                    aMarkerList.setRecommendVisible(selected);
                }
            }
        }
    }

    /**
     * keep only the clicked recommend marker selected
     */
    public void selectMarkerAt(LatLng clickedMarkerPosition) {

        // When a shown marker sits at the position, every marker is set recommend-visible, then
        // that one alone is turned off and the circles of the shown markers are cleared; otherwise
        // every marker is just set recommend-visible.
        RecommendMarker marker = findMarkerAt(clickedMarkerPosition);

        if (marker != null && marker.isMarkerShown()) {
            setMarkersSelected(true);
            marker.setRecommendVisible(false);
            hideMarkers();
        } else {
            setMarkersSelected(true);
        }
    }

    /**
     * Only markers shown on the map contribute, and the map is told only when at least one
     * rectangle was collected.
     */
    private void updateBounds() {
        boundsList.clear();
        //update bounds
        if (!CollectionUtils.isEmpty(markers)) {
            for (RecommendMarker marker : markers) {
                if (marker != null && marker.isMarkerShown()) {
                    boundsList.add(marker.getMarkerBounds());
                }
            }
        }

        if (boundsList.size() > 0 && map != null) {
            Rect[] rects = new Rect[boundsList.size()];
            map.setMapElementsRect(boundsList.toArray(rects));
        }
    }


    /** Names the destination controller uses for the members above. */
    public void showMarkers(List<RpcPoi> pois, RecommendMarker.RecommendListener listener, RpcPoi selected, String forbiddenTag, FenceInfo fenceInfo, CommonAddressResult result, float zoomLevel) {
        // Plain delegation; each of these aliases forwards its arguments unchanged.
        updateMarkers(pois, listener, selected, forbiddenTag, fenceInfo, result, zoomLevel);
    }

    public void removeMarkers() {
        clearMarkers();
    }

    public RpcPoi findAbsorbPoi(LatLng position, List<RpcPoi> pois, int mapDragTimes, String sensingType, float zoomLevel) {
        return findNearestPoi(position, pois, mapDragTimes, sensingType, zoomLevel);
    }

    public List<RpcPoi> getMarkerPois() {
        return getSelectedPois();
    }

    /** The marker under the new map center is shown as selected (its label hidden under the pin). */
    public void onMapCenterChanged(LatLng center) {
        // A null center or an empty marker list does nothing.
        if (center != null && !CollectionUtils.isEmpty(markers)) {
            selectMarkerAt(center);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
