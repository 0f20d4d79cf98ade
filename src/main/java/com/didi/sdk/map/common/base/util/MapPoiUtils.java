/*
 * Helpers for POI and map work: matching RpcPoi entries by coordinates (optionally also by display
 * name), finding the recommend marker or POI at a location, mapping the app package to a channel
 * code and a map vendor to a short tag, dp-to-px conversion, default map padding, capturing a view
 * as a bitmap, a hex colour check, and gated debug logging. Coordinate matching has two strengths:
 * isSamePoiLocation compares doubles with ==, while findPoiAt uses GeoUtils.isSameLatLng with its
 * 0.00001-degree tolerance.
 */
package com.didi.sdk.map.common.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapPadding;
import com.didi.sdk.map.common.base.recommend.marker.RecommendMarker;
import com.didi.sdk.map.session.SessionState;
import com.didi.sdk.util.collection.CollectionUtils;
import com.sdk.poibase.model.RpcPoi;

import java.util.Iterator;
import java.util.List;

public class MapPoiUtils {
    /**
     * logDebug writes only while this is true; it starts as true.
     */
    private static boolean enableLog = true ;

    // 判断位置是否一致,包括零位置,直接位置比较
    public static boolean isSamePoiLocation(RpcPoi firstPoi, RpcPoi secondPoi) {
        return firstPoi != null && secondPoi != null
                && firstPoi.base_info.lat == secondPoi.base_info.lat
                && firstPoi.base_info.lng == secondPoi.base_info.lng;
    }

    /**
     * Returns true on the first element at exactly the same coordinates; a null element just fails
     * the match. A null or empty list, or a null poi, gives false.
     */
    public static boolean containsPoi(List<RpcPoi> list, RpcPoi poi) {
        if (CollectionUtils.isEmpty(list) || poi == null) {
            return false;
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            RpcPoi next = (RpcPoi) iterator.next();
            if (isSamePoiLocation(next, poi)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stricter than containsPoi: equal, non-empty display names are also required, so two POIs at
     * one spot where one has no name do not match.
     */
    public static boolean containsSamePoi(List<RpcPoi> list, RpcPoi poi) {
        if (CollectionUtils.isEmpty(list) || poi == null) {
            return false;
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            RpcPoi next = (RpcPoi) iterator.next();
            if (isSamePoiLocation(next, poi) && isSameDisplayName(next, poi)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two empty or null names give false rather than counting as equal.
     */
    private static boolean isSameDisplayName(RpcPoi firstPoi, RpcPoi secondPoi) {
        return firstPoi != null && firstPoi.base_info != null
                && secondPoi != null && secondPoi.base_info != null
                && !TextUtils.isEmpty(firstPoi.base_info.displayname)
                && !TextUtils.isEmpty(secondPoi.base_info.displayname)
                && firstPoi.base_info.displayname
                .equals(secondPoi.base_info.displayname);
    }

    /**
     * Returns the first marker, in list order, whose poi is at exactly targetPoi's coordinates;
     * null entries are skipped, and null is returned when none matches.
     */
    public static RecommendMarker findMatchingMarker(List<RecommendMarker> markerList,
                                                     RpcPoi targetPoi) {
        if (CollectionUtils.isEmpty(markerList) || targetPoi == null) {
            return null;
        }
        for (RecommendMarker recommendMarker : markerList) {
            if (recommendMarker != null && MapPoiUtils.isSamePoiLocation(recommendMarker.poi, targetPoi)) {
                return recommendMarker;
            }
        }
        return null;
    }

    /**
     * Two specific package names map to "2" and "3", and any other package to "1"; context must be
     * non-null.
     */
    public static String getChannelCode(Context context) {
        String packageName = context.getPackageName();
        switch (packageName) {
            case "com.sdu.didi.gsui":
                return "2";
            case "com.didi.es.psngr":
                return "3";
            default:
                return "1";
        }
    }

    public static boolean isCurrentMapVendor(String mapType) {
        // equals is called on the session label, so the label must be non-null; a null mapType
        // simply gives false.
        if (SessionState.getInstance().getLabel().equals(mapType)) {
            return true;
        }
        return false;
    }

    public static float getScreenDensity(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.density;
    }

    /**
     * Delegates to the map_dropoff_confirm_dragmap tiers in MapConfig.getAdsorbRate.
     */
    public static float getAdsorbRateForTimes(int mapDragTimes) {
        return MapConfig.getAdsorbRate(mapDragTimes);
    }

    public static void logDebug(String tag, String message) {
        if(enableLog){
            Log.d(tag, "---xyz2019---" + message);
        }
    }


    /**
     * Gives the view wrap-content layout params, which replace its existing ones. It then measures
     * with unspecified specs, lays the view out at its measured size from 0,0, and returns its
     * drawing-cache bitmap.
     */
    public static Bitmap captureViewBitmap(View view) {
        if (view == null) {
            return null;
        }

        view.setDrawingCacheEnabled(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }


    /** The vendor's short tag ("gmap", "amap", ...); empty for none. */
    public static String getMapTag(MapVendor vendor) {
        return vendor == null ? "" : getVendorPrefix(vendor);
    }

    /**
     * Vendors other than the four listed leave the prefix empty. A switch on a null enum throws
     * NullPointerException, which getMapTag avoids by checking for null first.
     */
    public static String getVendorPrefix(MapVendor vendor) {
        String prefix = "";
        switch (vendor) {
            case AMAP:
                prefix = "amap";
                break;
            case TENCENT:
                prefix="tmap";
                break;
            case DIDI:
                prefix = "dmap";
                break;
            case GOOGLE:
                prefix = "gmap";
                break;


        }
        return prefix;
    }


    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }


    public static MapPadding getDefaultPadding(Context context){
        // Without a context, fixed pixel values 30, 100, 30, 500 are used; with one, 10, 25, 10
        // and 170 dp are converted for the screen density.
        if(context==null){
            return new MapPadding(30, 100, 30, 500);
        }else{
           MapPadding padding=new MapPadding(
                    MapPoiUtils.dpToPx(context, 10),
                    MapPoiUtils.dpToPx(context, 25),
                    MapPoiUtils.dpToPx(context, 10),
                    MapPoiUtils.dpToPx(context, 170)
            );

            return padding;
        }
    }

    /**
     * Uses the tolerance match and returns the first hit in list order; entries must be non-null
     * and have base_info set.
     */
    public static RpcPoi findPoiAt(List<RpcPoi> poiList, LatLng selectLatLng){
        if(selectLatLng==null||poiList==null||poiList.isEmpty()){
            return null;
        }

        for(RpcPoi poi:poiList){
            LatLng latLng=new LatLng(poi.base_info.lat,poi.base_info.lng);
            if(GeoUtils.isSameLatLng(latLng,selectLatLng)){
                return poi;
            }
        }

        return null;
    }


    /**
     * Null or empty input gives false, and short forms such as "#abc" are rejected.
     */
    public static boolean isHexColor(String value){
        if(!TextUtils.isEmpty(value)){
            //判断value是否是 #+六位十六进制数字 或者是 #+八位十六进制数字
            if(value.matches("^#([0-9a-fA-F]{6})$") || value.matches("^#([0-9a-fA-F]{8})$")){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
}
