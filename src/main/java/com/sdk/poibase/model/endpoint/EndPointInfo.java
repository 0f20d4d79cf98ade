/*
 * Gson-mapped server response for one search, carrying reverse-geocode results, recommended
 * destinations and end points, and fence, station, geofence and special-POI data. The getters
 * share one pattern. Each copies the response-level searchId onto the returned RpcPoi objects in
 * place and hands back the same objects, so every item carries the id of the search that produced
 * it.
 */
package com.sdk.poibase.model.endpoint;

import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.GeoFence;
import com.sdk.poibase.model.poi.SpecialPoiGuidance;
import com.sdk.poibase.model.poi.StationInfo;

import java.util.ArrayList;

/**
 * 来自服务端的响应体
 */
public class EndPointInfo extends HttpResultBase {


    @SerializedName("rec_destination")
    public ArrayList<RpcPoi> recDestination;

    @SerializedName("rec_end_fence_info")
    public FenceInfo endFenceInfo;

    @SerializedName("station_info")
    public StationInfo stationInfo;

    @SerializedName("main_scene_show_station_info")
    public int showStationInfo; //车站展示站点提示类型


    /**
     * Starts at -1, as does countryId below. That value remains when the key is absent and Gson
     * builds the object through its no-argument constructor.
     */
    @SerializedName("city_id")
    public int cityId = -1;
    @SerializedName("country_id")
    public int countryId = -1;

    /**
     * 对应rgeo_result字段
     */
    @SerializedName("rgeo_result")
    public ArrayList<RpcPoi> result;
    @SerializedName("lang")
    public String language;
    @SerializedName("search_id")
    public String searchId;
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("canonical_country_code")
    public String canonicalCountryCode;
    @SerializedName("city")
    public String city;
    @SerializedName("geofence")
    public GeoFence geoFence;
    /**
     * 是否推荐圈
     */
    @SerializedName("rec_ripple")
    public int recomRipple;
    @SerializedName("location_tags")
    public ArrayList<String> geofenceTags;

    @SerializedName("rec_end_points")
    public ArrayList<RpcPoi> recEndPoints;


    @SerializedName("special_poi_list")
    public String specialPoiList;

    @SerializedName("special_poi_info")
    public SpecialPoiGuidance specialPoiGuidance;


    public RpcPoi getDestinationAddress() {
        // Takes only the first reverse-geocode entry. A null or empty result list gives null
        // instead of an index exception, and only that one entry is stamped with searchId.
        RpcPoi startAddress = CollectionUtils.isEmpty(result) ? null : result.get(0);
        if (startAddress != null) {
            startAddress.searchId = searchId;
        }
        return startAddress;
    }


    /**
     * 获取位置列表
     */
    public ArrayList<RpcPoi> getList() {
        // Null and empty lists are returned as they are, so callers still need a null check.
        // Otherwise every element is stamped with searchId and the same list instance is returned,
        // not a copy; getRecEndPoints below does the same for rec_end_points.
        if (CollectionUtils.isEmpty(result)) {
            return result;
        }
        for (RpcPoi poi : result) {
            poi.searchId = searchId;
        }
        return result;
    }


    public ArrayList<RpcPoi> getRecEndPoints() {

        if (CollectionUtils.isEmpty(recEndPoints)) {
            return recEndPoints;
        }

        for (RpcPoi poi : recEndPoints) {
            poi.searchId = searchId;
        }
        return recEndPoints;
    }


}
