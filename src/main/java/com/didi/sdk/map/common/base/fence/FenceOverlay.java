/*
 * Draws an electronic fence polygon and a distance line on the map, and answers geometric
 * questions about fences. drawFence and clearFence share lastFenceId, so a fence is redrawn only
 * when its id changes. drawDistanceLine and clearDistanceLine share one reusable polyline. Colors
 * come from the mode chosen in the constructor, and applyFenceStyle lets each fence override them.
 * Static helpers test fence flags and compute a camera zoom that fits a fence around a center
 * point, and clear removes everything this object drew.
 */
package com.didi.sdk.map.common.base.fence;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.MapUtil;
import com.didi.common.map.geometry.CollectionUtil;
import com.didi.common.map.geometry.PolygonUtil;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.MapPadding;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.Polyline;
import com.didi.common.map.model.PolylineOptions;
import com.didi.sdk.map.common.base.model.ControllerParams;
import com.didi.sdk.map.common.base.util.GeoUtils;
import com.didi.sdk.map.common.base.util.MapPoiUtils;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.FenceLatLng;

import java.util.ArrayList;
import java.util.List;

public class FenceOverlay {
    public String fillColor = "#1e28a990";//电子围栏背景色
    public String strokeColor = "#8028a990";//电子围栏线条颜色
    /**
     * Width in dp: applyFenceStyle scales it by screen density, and drawDistanceLine converts it
     * with dpToPx.
     */
    public int strokeWidth = 1;

    /**
     * Id of the fence currently drawn, compared case-insensitively; empty means none is drawn,
     * which forces the next valid fence to be drawn.
     */
    private String lastFenceId = "";
    /**
     * The single distance line, created by the first drawDistanceLine call and reused until
     * clearDistanceLine sets it back to null.
     */
    private Polyline polyline;
    public boolean drawEnabled = true;
    /** Whether the fence takes part in the pin's absorption (the destination controller's switch). */
    public boolean enabled = true;

    private Context context;
    private Map map;
    private ControllerParams config;

    public FenceOverlay(@NonNull ControllerParams config) {
        this.config = config;
        // Runs before context and map are stored; it only reads config.mode, so it does not depend
        // on them.
        initColorsForMode();
        this.context = config.context;
        this.map = config.map;
    }

    private void initColorsForMode() {
        // Only the destination confirm mode, in any letter case, swaps in its own fill and stroke
        // colors; other modes keep the field defaults.
        if ("destination_confirm_mode".equalsIgnoreCase(config.mode)) {
            fillColor = "#26ED837B";
            strokeColor = "#FFED837B";
        }
    }

    public void drawFence(FenceInfo fenceInfo) {
        if (map == null) {
            return;
        }

        // A fence is drawn only if it exists, its drawFence flag is non-zero and it has an id; any
        // other input clears the drawn polygon.
        if (fenceInfo != null && fenceInfo.drawFence != 0 && !TextUtils.isEmpty(fenceInfo.fenceId)) {

            // Skips the rebuild when the same id is already drawn, so a changed polygon under an
            // unchanged id is not re-read.
            if (TextUtils.isEmpty(lastFenceId)
                    || !lastFenceId.equalsIgnoreCase(fenceInfo.fenceId)) {
                PolygonOptions polygon = new PolygonOptions();
                for (FenceLatLng latLng : fenceInfo.polygon) {
                    polygon.add(new LatLng(latLng.lat, latLng.lng));
                }

                applyFenceStyle(polygon,fenceInfo);

                // Removing the group first keeps at most one fence polygon on the map.
                map.removeElementGroup("fencePolygon");
                map.addPolygon("fencePolygon", polygon);

                this.lastFenceId = fenceInfo.fenceId;
            }
        } else {
            map.removeElementGroup("fencePolygon");
            // Resetting the id lets the next valid fence draw, even if it has the id that was just
            // cleared.
            this.lastFenceId = "";
        }
    }

    /**
     * Returns false for a null fence, a null position or an empty polygon; otherwise it converts
     * the vertices to LatLng values and lets PolygonUtil decide using the map.
     */
    public boolean containsPoint(FenceInfo fenceInfo, LatLng position) {
        if (fenceInfo != null && position != null
                && !CollectionUtil.isEmpty(fenceInfo.polygon)) {
            List<LatLng> latLngs = new ArrayList<>(fenceInfo.polygon.size());
            for (FenceLatLng latLng : fenceInfo.polygon) {
                latLngs.add(new LatLng(latLng.lat, latLng.lng));
            }
            return PolygonUtil.isLatLngInPolygon(map, latLngs, position);
        }
        return false;
    }
    
    /**
     * Starts from this object's colors and width and replaces each with the fence style's value
     * only when that value is non-empty, so a style may override any subset. Color.parseColor
     * throws IllegalArgumentException on an unknown color format, and Integer.parseInt throws
     * NumberFormatException on non-numeric width text. Example: style width "2" on a density-3
     * screen gives stroke width 6.
     */
    public void applyFenceStyle(PolygonOptions polygon, FenceInfo fenceInfo) {
        String fillColor = this.fillColor;
        String strokeColor = this.strokeColor;
        int strokeWidth = this.strokeWidth;

        if(fenceInfo != null && fenceInfo.fenceStyle != null){
            if(!TextUtils.isEmpty(fenceInfo.fenceStyle.fenceFillColor)){
                fillColor = fenceInfo.fenceStyle.fenceFillColor;
            }
            
            if(!TextUtils.isEmpty(fenceInfo.fenceStyle.fenceStrokeColor)){
                strokeColor = fenceInfo.fenceStyle.fenceStrokeColor;
            }
            
            if(!TextUtils.isEmpty(fenceInfo.fenceStyle.fenceStrokeWidth)){
                strokeWidth = Integer.parseInt(fenceInfo.fenceStyle.fenceStrokeWidth);
            }
        }

        polygon.fillColor(Color.parseColor(fillColor))
                .strokeColor(Color.parseColor(strokeColor))
                .strokeWidth(strokeWidth * MapPoiUtils.getScreenDensity(context));
    }

    public void clearFence() {
        if (map != null) {
            map.removeElementGroup("fencePolygon");
            this.lastFenceId = "";

            // Also removes the additionalfencePolygon group, which drawFence does not touch.
            map.removeElementGroup("additionalfencePolygon");
        }
    }

    /**
     * Linear scan for the POI with the smallest great-circle distance to from, skipping items
     * without base_info; returns null for a null or empty list, or when no item has base_info.
     */
    public RpcPoi findNearestPoi(LatLng from, List<RpcPoi> poiList) {
        RpcPoi poi = null;
        if (!CollectionUtil.isEmpty(poiList)) {
            double distance = Double.MAX_VALUE;
            for (RpcPoi item : poiList) {
                if (item.base_info != null) {
                    double dis = GeoUtils.getGreatCircleDistance(item.base_info.lng, item.base_info.lat, from.longitude, from.latitude);
                    // Using >= means that among equal distances the later item in the list wins.
                    if (distance >= dis) {
                        distance = dis;
                        poi = item;
                    }
                }
            }
        }
        return poi;
    }

    // 绘制两点之间的连线，线宽随两点距离变化
    public void drawDistanceLine(LatLng greatCircleDrawerPoint, LatLng drawPoint) {
        if (map == null) {
            return;
        }
        List<LatLng> pointList = new ArrayList<>();
        pointList.add(greatCircleDrawerPoint);
        pointList.add(drawPoint);
        // The first call draws the line at the configured strokeWidth regardless of distance; only
        // later calls apply the distance-based width.
        if (polyline == null) {
            PolylineOptions accurDistance = new PolylineOptions();
            accurDistance.lineType(4);
            accurDistance.color(Color.parseColor(strokeColor));
            accurDistance.points(pointList);
            accurDistance.width((double) dpToPx(context, strokeWidth));
            polyline = map.addPolyline(accurDistance);
        } else {
            double distance = GeoUtils.getGreatCircleDistance
                    (greatCircleDrawerPoint.longitude, greatCircleDrawerPoint.latitude, drawPoint.longitude, drawPoint.latitude);
            // Width tapers linearly from 2dp at distance 80 to 0.5dp at 120 and is clamped outside
            // that range; e.g. distance 100 gives 2 - 20 * 1.5 / 40 = 1.25dp.
            if (distance > 120) {
                polyline.setWidth(dpToPx(context, 0.5f));
            } else if (distance < 80) {
                polyline.setWidth(dpToPx(context, 2));
            } else {
                polyline.setWidth(dpToPx(context, (float) (2 - (distance - 80) * 1.5 / 40)));
            }
            // Points are set after the width, so the existing polyline moves to the new endpoints.
            polyline.setPoints(pointList);
        }
    }

    public void clearDistanceLine() {
        if (polyline != null) {
            if (map != null) {
                map.removePolyline(polyline);
            }
            // The reference is dropped even when map is null, so the next drawDistanceLine creates
            // a new line.
            polyline = null;
        }
    }

    private int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 1.25dp at density 3 is
        // 3.75 + 0.5 = 4.25, giving 4px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * if the fenceInfo is not null and is the absorb-fence
     */
    public static boolean isAbsorbFence(FenceInfo fenceInfo) {
        // Besides the absorb flag value, a non-empty fence id is also required.
        return fenceInfo != null && fenceInfo.infenceAbsorb == 2 && !TextUtils.isEmpty(fenceInfo.fenceId);
    }
    
    /**
     * 判断围栏信息是否有效（存在围栏 id）
     */
    public static boolean hasFenceId(FenceInfo fenceInfo){
        return fenceInfo != null && !TextUtils.isEmpty(fenceInfo.fenceId);
    }

    /**
     * Returns -1 when the fence has no id. Otherwise it fits the fence bounds, recentered on
     * centerLatLng by MapUtil, into the padded map and compares that zoom with defaultZoom. A zoom
     * strictly between 0 and defaultZoom keeps defaultZoom, a larger one is used but capped at 18,
     * and 0 or below is returned as is. Example with defaultZoom 16: 14 gives 16, 17 gives 17, 19
     * gives 18.
     */
    public static float computeFenceZoom(float defaultZoom, Map map, LatLng centerLatLng, MapPadding mapPadding, FenceInfo fenceInfo) {
        if(!hasFenceId(fenceInfo)){
            return -1f;
        }
        
        // A null padding is treated as a default MapPadding.
        if(mapPadding == null){
            mapPadding = new MapPadding();
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (FenceLatLng latLng : fenceInfo.polygon) {
            builder.include(new LatLng(latLng.lat, latLng.lng));
        }

        LatLngBounds bounds = MapUtil.getCenteredBounds(builder.build(), centerLatLng);
        // Top-left and bottom-right corners are built from the bounds' north, west, south and east
        // edges, in the form calculateZoomToSpanLevel takes.
        LatLng lt = new LatLng(bounds.northeast.latitude, bounds.southwest.longitude);
        LatLng rb = new LatLng(bounds.southwest.latitude, bounds.northeast.longitude);

        float zoom = map.calculateZoomToSpanLevel(mapPadding.left, mapPadding.right, mapPadding.top, mapPadding.bottom, lt, rb);
        if (!(zoom > 0 && zoom < defaultZoom)) {
            if (zoom > 18) {
                defaultZoom = 18;
            }
            else {
                defaultZoom = zoom;
            }
        }

        return defaultZoom;
    }

    /** Names the destination controller and its absorb task use for the members above. */
    public void showFences(FenceInfo fenceInfo) {
        drawFence(fenceInfo);
    }

    public void clearFences() {
        clearFence();
    }

    public void removeDistanceLine() {
        clearDistanceLine();
    }

    public void clear() {
        // Removes the distance line, then the fence polygons.
        clearDistanceLine();
        clearFence();
    }
}
