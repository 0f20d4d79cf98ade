/*
 * Decides whether an on-screen distance, converted to centimetres with the display's
 * pixels-per-centimetre figure, lies within a threshold chosen by drag count and sensing type: the
 * sync-departure type reads MapConfig.getSyncDepartureAdsorbRate, and every other type reads
 * MapPoiUtils.getAdsorbRateForTimes.
 */
package com.didi.sdk.map.common.base.util;

import android.content.Context;

import com.didi.sdk.util.DisplayUtil;

public class DistanceSensing {

    public static boolean isWithinSensingRange(double distance,int mapDragTimes,Context context,String sensingType) {
        boolean isWithinRange = false;
        if (context == null) {
            return false;
        }
        if (distance < 0) {
            return false;
        }
        // Dividing a pixel distance by pixels per centimetre gives centimetres; for example 20 px
        // at 40 px/cm is 0.5, which is then compared with a rate such as 0.05.
        float perCM = DisplayUtil.getPixelsPerCm(context);
        if ("sync_departure_sensing_type".equals(sensingType)) {
            isWithinRange = (distance / perCM) <= MapConfig.getSyncDepartureAdsorbRate(mapDragTimes);
        } else if ("destination_sensing_type".equals(sensingType)) {
            isWithinRange = (distance / perCM) <= MapPoiUtils
                    .getAdsorbRateForTimes(mapDragTimes);
        } else {
            isWithinRange = (distance / perCM) <= MapPoiUtils
                    .getAdsorbRateForTimes(mapDragTimes);
        }
        return isWithinRange;
    }

}
