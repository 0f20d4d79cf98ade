/*
 * Draws and clears the destination page's map layers: the selected-point bubble, the encoded route
 * line, recommended drop-off markers, the shifted end marker and a destination point icon, each
 * held in its own field so it can be removed later. Data comes from callers and from the
 * DestinationLocationStore singleton, whose park info feeds showDestination and whose cached
 * recommendations feed tracking. Each show method clears its own layer before drawing, so repeated
 * calls replace markers rather than stack them. The reset methods combine the clear methods, and
 * fitCameraToMarkers frames whatever markers are currently held. Marker clicks and
 * destination-point display report analytics through DropoffTracker.
 */
package com.didi.sdk.map.common.destination2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapMarker;
import com.didi.common.map.model.MapPadding;
import com.didi.common.map.model.MarkerOptions;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.model.ControllerParams;
import com.didi.sdk.map.common.base.util.DimenUtils;
import com.didi.sdk.map.common.base.util.GeoUtils;
import com.didi.sdk.map.common.base.util.MapPoiUtils;
import com.didi.sdk.map.common.base.widget.CommonPoiSelectDisplayMarkerView;
import com.didi.sdk.map.common.destination.DestinationLocationStore;
import com.didi.sdk.map.common.tracking.DropoffTracker;
import com.didi.sdk.map.common.base.recommend.util.LabelFormatter;
import com.didi.sdk.map.session.SessionState;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.sdk.view.StrokeTextView;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.endInfor.DestationParkInfor;

import java.util.ArrayList;
import java.util.List;

/**
 * 终点页地图图层控制：选点marker、路线、推荐点、终点marker
 */
public class DestinationMarkerPresenter {
    private final String tag = DestinationMarkerPresenter.class.getSimpleName();
    private Context context;
    protected float density;
    /**
     * Holds the single selected-point marker; it is reused in place by setOptions when it survives
     * clearSelectedPoi, which happens when map is null.
     */
    public MapMarker selectedMarker;  // 选点大头针

    // 公用单位
    private final float markerWidthDp = 23;
    /**
     * Static, so each new presenter overwrites it for all instances; it is a pixel height (30dp
     * converted by dpToPx), while markerWidthDp stays in dp and is scaled by density at use.
     */
    private static float markerHeight = 60;

    private Map map;
    private ControllerParams baseConfig;

    public DestinationMarkerPresenter(@NonNull ControllerParams baseConfig) {
        this.context = baseConfig.context;
        this.baseConfig = baseConfig;
        density = context.getResources().getDisplayMetrics().density;
        markerHeight = MapPoiUtils.dpToPx(context, 30);
        map = baseConfig.map;
    }

    /**
     * Other classes read this to learn whether a point is selected; trackNearestRecommend and
     * trackPoiEvent also read it.
     */
    public RpcPoiBaseInfo selectedPoi;  // 为空代表没有选中的点

    /**
     * 【取消选中mark】，并把类字段设为空，以达到通知调用该方法的类“我现在没有选中中心点”
     */
    public void clearSelectedPoi() {
        selectedPoi = null;
        if (map != null && selectedMarker != null) {
            map.remove(selectedMarker);
            selectedMarker = null;
        }
    }

    // 目的地选择页-选中地址marker
    public void showSelectedPoi(@NonNull RpcPoiBaseInfo poi) {
        // Clearing first removes any previous bubble, so in the normal case selectedMarker is null
        // below and a fresh marker is added.
        clearSelectedPoi();
        selectedPoi = poi;
        if (null == poi) {
            return;
        }

        Context appContext = context;
        if (appContext == null) {
            return;
        }
        CommonPoiSelectDisplayMarkerView poiDisplayMarkerView = new CommonPoiSelectDisplayMarkerView(appContext);
        poiDisplayMarkerView.setPoiDisplayName(poi.displayname);
        // The bubble view is rendered to a bitmap because markers take bitmap icons; when capture
        // fails nothing is drawn, though selectedPoi stays set.
        Bitmap bubble = MapPoiUtils.captureViewBitmap(poiDisplayMarkerView);
        if (bubble == null) { return; }
        int width = bubble.getWidth();
        int height = bubble.getHeight();
        // Anchors are fractions of the bitmap size, so fixed offsets are divided by its width and
        // height; for example at density 3 with a 138px-wide bitmap, 23*3/138 gives 0.5, the
        // horizontal centre.
        float iw = markerWidthDp * density / width;
        // Vertical anchor from the 30dp pixel height; at density 3 that is 90px, so on a
        // 180px-tall bitmap the anchor is 0.5.
        float ih = markerHeight / height;
        LatLng latLng = new LatLng(poi.lat, poi.lng);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng).icon(BitmapDescriptorFactory.fromBitmap(bubble)).zIndex(DimenUtils.resolveZIndex(15)).draggable(false).clickable(true);
        markerOption.anchor(iw, ih);
        if (selectedMarker == null) {
            selectedMarker = map.addMarker(markerOption);
        } else {
            selectedMarker.setOptions(markerOption);
        }
    }

    private MapMarker destinationPointMarker;
    public void showDestination() {
        // Removes the old route line and end marker before redrawing from the store's current park
        // info; nothing new is drawn when park info is null.
        clearRouteAndDestination();
        DestationParkInfor parkInfor = DestinationLocationStore.getInstance().getParkInfo();

        if (parkInfor != null) {
            List<RpcPoi> parkLineList = parkInfor.parkLineList;
            showRecommendPois(parkLineList);

            // The shifted end marker is drawn only when the shifted POI carries a non-empty base
            // info.
            if (parkInfor.shiftedEndpoi != null && parkInfor.shiftedEndpoi.isBaseInforNotEmpty()) {
                showDestinationMarker(new LatLng(parkInfor.shiftedEndpoi.base_info.lat, parkInfor.shiftedEndpoi.base_info.lng));
            }
        }
    }

    private MapMarker destinationMarker;
    /**
     * An empty or null string leaves the current line untouched; a string that decodes to no bytes
     * clears the line instead.
     */
    public void drawEncodedRoute(String encodeRoute) {
        if (!TextUtils.isEmpty(encodeRoute)) {
            // The route arrives as Base64 text and the map takes the raw decoded bytes plus their
            // length.
            byte[] lineData = Base64.decode(encodeRoute.getBytes(), Base64.DEFAULT);
            if (!CollectionUtil.isEmptyArray(lineData)) {
                map.setLineData(lineData, lineData.length);
            } else {
                map.setLineData(null, 0);
            }
        }
    }

    private void showDestinationMarker(LatLng destinationLatLng) {
        View layout = LayoutInflater.from(context).inflate(R.layout.destination_v_gray_poi_layout, null);
        Bitmap markerBitmap = MapPoiUtils.captureViewBitmap(layout);

        if (markerBitmap == null) { return; }
        MarkerOptions markerOptionDestination = new MarkerOptions();
        markerOptionDestination
                .position(destinationLatLng)
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
        markerOptionDestination.zIndex(DimenUtils.resolveZIndex(DimenUtils.resolveZIndex(16)));
        // Anchor (0, 1) pins the bitmap's bottom-left corner to the coordinate.
        markerOptionDestination.anchor(0f, 1f);
        if (null != map) {
            destinationMarker = map.addMarkerWithTag("DestinationMapElementController", markerOptionDestination);
        }
    }

    public void clearRoute() {
        if (null != map) {
            // Passing null with length 0 is the same call drawEncodedRoute uses to clear the line.
            map.setLineData(null, 0);
        }
    }

    public void clearDestinationMarker() {
        if (null != map && null != destinationMarker) {
            map.remove(destinationMarker);
            destinationMarker = null;
        }
    }

    public void clearRouteAndDestination() {
        clearRoute();
        clearDestinationMarker();
    }

    /**
     * Clears every layer this presenter owns, including the selected point, unlike
     * resetExceptSelected.
     */
    public void reset() {
        clearRouteAndDestination();
        clearSelectedPoi();
        clearAllMarkers();
    }

    /**
     * 重置页面，但是不包括选点图层
     */
    public void resetExceptSelected() {
        clearRouteAndDestination();
        clearAllMarkers();
    }

    public void showRecommendPois(List<RpcPoi> pois) {
        // Previous recommendation markers are removed first, so a null or empty list simply clears
        // the layer.
        clearRecommendPois();
        if (CollectionUtil.isEmpty(pois) || map == null) {
            return;
        }
        for (int i = 0; i < pois.size(); i++) {
            final int poiIndex = i;
            final RpcPoi poi = pois.get(i);
            View contentView = LayoutInflater.from(context).inflate(R.layout.common_poi_select_v_recommend_right, null);
            StrokeTextView nameTV = contentView.findViewById(R.id.recommend_poi_name);
            if(poi.base_info == null) return;
            String shortName = poi.base_info.short_name;

            // For the en-US label the name is split by LabelFormatter and the result decides width
            // and alignment; other labels go through formatLabel instead.
            if (SessionState.getInstance().getLabel().equals("en-US")) {
                String[] cutNames = LabelFormatter.splitLabel(shortName);

                if (cutNames == null) {
                    nameTV.setText("");
                } else if (cutNames.length == 1) {
                    nameTV.setWidth(MapPoiUtils.dpToPx(nameTV.getContext(), 94));
                    nameTV.setText(cutNames[0]);
                    nameTV.setGravity(Gravity.LEFT);
                } else {
                    // With two or more segments, a second segment of "y" keeps the view's own
                    // width; any other value applies the 94dp width.
                    if (cutNames[1].equals("y")) {
                        nameTV.setText(cutNames[0]);
                    } else {
                        nameTV.setWidth(MapPoiUtils.dpToPx(nameTV.getContext(), 94));
                        nameTV.setText(cutNames[0]);
                    }

                    nameTV.setGravity(Gravity.LEFT);
                }
            } else {
                // One-element array used as an out-parameter: formatLabel writes the resulting
                // line count into index 0.
                int[] lineSizeWrapper = new int[1];
                lineSizeWrapper[0] = 0;
                nameTV.setText(LabelFormatter.formatLabel(shortName, lineSizeWrapper));
                int lineSize = lineSizeWrapper[0];
                // Multi-line names are left aligned and single-line names centred.
                if (lineSize > 1) {
                    nameTV.setGravity(Gravity.LEFT);
                } else {
                    nameTV.setGravity(Gravity.CENTER);
                }
            }


            Bitmap markerBitmap = MapPoiUtils.captureViewBitmap(contentView);
            // A bitmap capture failure skips only this POI; the loop continues with the next one.
            if (markerBitmap == null) { continue; }

            final LatLng latLng = new LatLng(poi.base_info.lat, poi.base_info.lng);
            MarkerOptions markerOptionDestination = new MarkerOptions();
            markerOptionDestination.clickable(true);
            markerOptionDestination.position(latLng).icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
            markerOptionDestination.zIndex(DimenUtils.resolveZIndex(6));
            int bwidth = markerBitmap.getWidth();
            int bheight = markerBitmap.getHeight();
            // Anchor offsets of 4dp and 7.2dp expressed as fractions; at density 2 with a 200x48
            // bitmap this gives rx 0.04 and ry 0.3.
            float rx = 4f * density / bwidth;
            float ry = 7.2f * density / bheight;
            markerOptionDestination.anchor(rx, ry);
            MapMarker marker = map.addMarker(markerOptionDestination);
            marker.setOnClickListener(new Map.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(MapMarker marker) {
                    // A click makes this POI the destination in the store, tagged "click_poi" and
                    // "frontend", then reports the click with the POI's list index and
                    // recommendation tag name.
                    DestinationLocationStore.getInstance().updateDestination(poi, true, latLng, -1, true, SessionState.getInstance().getLabel(), "click_poi", "frontend");

                    // omega 打点
                    String recTag = poi.extend_info != null && poi.extend_info.recTag != null ? poi.extend_info.recTag.name : "";
                    trackPoiEvent(poi, poiIndex, recTag);
                    return false;
                }
            });
            // Kept so clearRecommendPois and fitCameraToMarkers can reach every recommendation
            // marker.
            recommendMarkers.add(marker);
        }
    }

    private List<MapMarker> recommendMarkers = new ArrayList<>();
    public void clearRecommendPois() {
        if (map == null || CollectionUtil.isEmpty(recommendMarkers)) {
            return;
        }
        for (MapMarker marker : recommendMarkers) {
            map.remove(marker);
        }
        recommendMarkers.clear();
    }

    public void showDestinationPoint(RpcPoi destinationPoint) {
        if (context == null || map == null || destinationPoint == null) {
            return;
        }
        // Only one destination point icon is kept; the previous one is removed before adding.
        clearDestinationPoint();
        LatLng destinationLatLng = new LatLng(destinationPoint.base_info.lat, destinationPoint.base_info.lng);
        MarkerOptions markerOptionDestination = new MarkerOptions();
        markerOptionDestination.position(destinationLatLng).icon(BitmapDescriptorFactory.fromResource(context, R.drawable.destination_point_icon)).zIndex(DimenUtils.resolveZIndex(5));
        // Anchor (0.5, 0.98) puts the icon's bottom centre, just above its lowest row, on the
        // coordinate.
        markerOptionDestination.anchor(0.5f, 0.98f);
        destinationPointMarker = map.addMarker(markerOptionDestination);

        // omega 统计打点
        trackNearestRecommend(destinationPoint);
    }


    public void clearDestinationPoint() {
        if (null != map && null != destinationPointMarker) {
            map.remove(destinationPointMarker);
            destinationPointMarker = null;
        }
    }

    public void clearAllMarkers() {
        clearDestinationPoint();
        clearRecommendPois();
    }

    public void fitCameraToMarkers(MapPadding padding) {
        if (padding == null || map == null) {
            return;
        }

        // Collects recommendation, destination point and selected markers; the route line and the
        // shifted end marker are not included.
        List<MapMarker> allInCameraMarkers = new ArrayList<>();
        if (recommendMarkers != null) {
            allInCameraMarkers.addAll(recommendMarkers);
        }
        if (destinationPointMarker != null) {
            allInCameraMarkers.add(destinationPointMarker);
        }
        if (selectedMarker != null) {
            allInCameraMarkers.add(selectedMarker);
        }

        map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newMarkersBounds(allInCameraMarkers, padding.left, padding.right, padding.top, padding.bottom);
        map.animateCamera(cameraUpdate, 250, null);
    }


    // 查找与该点坐标相同的推荐点序号并打点
    private void trackNearestRecommend(RpcPoi destinationPoint) {
        // Stays 0 when nothing matches, which is the same value as a match at index 0.
        int posTag = 0;
        List<RpcPoi> recommendPois = DestinationLocationStore.getInstance().getCachedRecPoints();
        String recTagName = "";
        if (!CollectionUtil.isEmpty(recommendPois)) {
            for (int i = 0; i < recommendPois.size(); i++) {
                RpcPoi rpcPoi = recommendPois.get(i);
                if (rpcPoi != null) {
                    // Matching runs only while a point is selected; with selectedPoi null the
                    // event still fires with index 0 and an empty tag.
                    if (rpcPoi.base_info != null && selectedPoi != null) {

                        LatLng suggestLatLng = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
                        LatLng reSelectLatLng = new LatLng(destinationPoint.base_info.lat, destinationPoint.base_info.lng);
                        boolean sameLatLng = GeoUtils.isSameLatLng(suggestLatLng, reSelectLatLng);
                        if (sameLatLng) {
                            // Later matches overwrite earlier ones, so for cached points A, B, C
                            // where B and C share the coordinate, posTag ends as 2.
                            posTag = i;

                            if (rpcPoi.extend_info != null && rpcPoi.extend_info.recTag != null) {
                                recTagName = rpcPoi.extend_info.recTag.name;
                            }
                        }
                    }
                }
            }
        }
        trackPoiEvent(destinationPoint, posTag, recTagName);
    }

    /**
     * destinationPoint is only checked for non-empty base info; the event itself carries the
     * store's destinationResult, selectedPoi, whether fence info exists and the index as text.
     */
    public void trackPoiEvent(final RpcPoi destinationPoint, final int poiIndex, String recTagName) {
        if (destinationPoint.isBaseInforNotEmpty()) {
            DropoffTracker.trackDropoffConfirmOption(baseConfig, DestinationLocationStore.getInstance().destinationResult, selectedPoi, DestinationLocationStore.getInstance().fenceInfo != null, poiIndex + "",
                    recTagName);
        }
    }
}
