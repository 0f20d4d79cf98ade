/*
 * Reads map tuning values from Apollo toggles and falls back to fixed defaults when a toggle is
 * not allowed. The values are zoom levels for best view and overlays, a fold-strategy switch, and
 * adsorb rates tiered by how many times the map was dragged. The two adsorb-rate methods share a
 * three-tier layout (0 drags, 1 drag, more than 1) but read different toggles. DistanceSensing
 * compares centimetre distances against those rates.
 */
package com.didi.sdk.map.common.base.util;

import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class MapConfig {
    public static final String logTag = "a";

    public static float getBestViewMapLevel(String apolloKey) {
        // An empty or null key returns 17 without reading the toggle.
        if (TextUtils.isEmpty(apolloKey)) {
            return 17;
        }
        float result;
        IToggle mapDropoffConfirmBestviewMaplevel = Apollo.getToggle("map_dropoff_confirm_bestview_maplevel_Android");
        if (mapDropoffConfirmBestviewMaplevel.allow()) {
            // The default passed to getParam is 17 only for "normal_maplevel", matched without
            // regard to case, and 14 for any other key; the same choice is the fallback when the
            // toggle is off.
            result= ((float) mapDropoffConfirmBestviewMaplevel.getExperiment().getParam(apolloKey, !"normal_maplevel".equalsIgnoreCase(apolloKey) ? 14f : 17));
        }else {
            result = !"normal_maplevel".equalsIgnoreCase(apolloKey) ? 14f : 17;
        }
        return result;
    }

    public static float getOverlayMapLevel() {
        float result;
        IToggle mapDropoffConfirmOverlayMaplevel = Apollo.getToggle("map_dropoff_confirm_overlay_maplevel_Android");
        if (mapDropoffConfirmOverlayMaplevel.allow()) {
            // The overlay level comes from the experiment parameter show_poi_maplevel, with 15 as
            // both the getParam default and the toggle-off value.
            result = (float) mapDropoffConfirmOverlayMaplevel.getExperiment()
                    .getParam("show_poi_maplevel", 15f);
        } else {
            result = 15f;
        }
        return result;
    }


    public static boolean isRoamFoldStrategyEnabled() {
        return Apollo.getToggle("roam_mapPickUpTitle_foldStrategy").allow();
    }


    /**
     * Tiers: 0 drags reads max_range (default "0.05"), 1 reads middle_range ("0.01"), and more
     * than 1 reads min_range ("0.00"). A negative count matches no branch and keeps 0.05, as does
     * a disallowed toggle. A non-numeric parameter makes Float.parseFloat throw
     * NumberFormatException.
     */
    public static float getAdsorbRate(int mapDragTimes) {
        float nearestRate = 0.05f;
        IToggle mapDropoffConfirmDragmap = Apollo.getToggle("map_dropoff_confirm_dragmap");
        if (mapDropoffConfirmDragmap.allow()) {
            if (mapDragTimes == 0)
                nearestRate = Float.parseFloat(mapDropoffConfirmDragmap.getExperiment().getParam("max_range", "0.05"));
            else if (mapDragTimes == 1)
                nearestRate = Float.parseFloat(mapDropoffConfirmDragmap.getExperiment().getParam("middle_range", "0.01"));
            else if (mapDragTimes > 1)
                nearestRate = Float.parseFloat(mapDropoffConfirmDragmap.getExperiment().getParam("min_range", "0.00"));
        }
        // allow() is called again here only to record the toggle state in the log line.
        MapPoiUtils.logDebug(logTag, "getAdosorbRate-" + "toggle.allow()="
                + mapDropoffConfirmDragmap.allow() + "--nearestRate=" + nearestRate + "--mapdragTimes="
                + mapDragTimes);
        return nearestRate;
    }

    /**
     * Same tiering and defaults as getAdsorbRate, but read from the map_alter_pickup_point_510
     * toggle; DistanceSensing uses it for the sync-departure type.
     */
    public static float getSyncDepartureAdsorbRate(int mapDragTimes) {
        float nearestRate = 0.05f;

        IToggle mapAlterPickupPoint510 = Apollo.getToggle("map_alter_pickup_point_510");
        if (mapAlterPickupPoint510.allow()) {
            if (mapDragTimes == 0)
                nearestRate = Float.parseFloat(mapAlterPickupPoint510.getExperiment().getParam("max_range", "0.05"));
            else if (mapDragTimes == 1)
                nearestRate = Float.parseFloat(mapAlterPickupPoint510.getExperiment().getParam("middle_range", "0.01"));
            else if (mapDragTimes > 1)
                nearestRate = Float.parseFloat(mapAlterPickupPoint510.getExperiment().getParam("min_range", "0.00"));
        }
        MapPoiUtils.logDebug(logTag, "getSyncDepartureAdosorbRate-" + "toggle.allow()="
                + mapAlterPickupPoint510.allow() + "--nearestRate=" + nearestRate + "--mapdragTimes="
                + mapDragTimes);
        return nearestRate;
    }


}
