/*
 * Holds the drop-off point response that Gson fills through the @SerializedName keys, on top of
 * the HttpResultBase fields. Each getter copies the response-level searchId onto the RpcPoi
 * objects it hands out, and onto their base_info when isBaseInforNotEmpty is true. The getters
 * change the stored lists in place and return those same list objects, not copies.
 * getRecDropOffAddress reduces both lists to one suggested point.
 */
package com.sdk.poibase.model.dropoff;

import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.GeoFence;

import java.util.ArrayList;

public class DropOffPointInfo extends HttpResultBase {

    @SerializedName("search_id")
    public String searchId;
    @SerializedName("lang")
    public String language;

    @SerializedName("global_recommend_absorb")
    public int globalRecommendAbsorb;
    @SerializedName("rec_end_points")
    public ArrayList<RpcPoi> recEndPoints;

    @SerializedName("rgeo_result")
    public ArrayList<RpcPoi> result;

    @SerializedName("city_id")
    public int cityId = -1;
    @SerializedName("city")
    public String city;
    @SerializedName("country_id")
    public int countryId = -1;
    @SerializedName("country_code")
    public String countryCode;

    @SerializedName("geofence")
    public GeoFence geoFence;
    @SerializedName("location_tags")
    public ArrayList<String> geofenceTags;

    @SerializedName("hit_end_fence_info")
    public FenceInfo dropOffFenceInfoArray;


    public ArrayList<RpcPoi> getRecEndPoints() {
        // An empty list skips the stamping loop and is returned unchanged.
        if (CollectionUtils.isEmpty(recEndPoints)) {
            return recEndPoints;
        }
        for (RpcPoi poi : recEndPoints) {
            poi.searchId = searchId;
            if (poi.isBaseInforNotEmpty()) {
                poi.base_info.searchId = searchId;
            }
        }
        return recEndPoints;
    }

    /**
     * 优先返回 rec_end_points 中 is_recommend_absorb == 1 的推荐吸附点，没有则取 rgeo_result 的第一个
     */
    public RpcPoi getRecDropOffAddress() {
        // Base info is checked before reading is_recommend_absorb, so a POI without base info is
        // stamped but never chosen. For [A absorb 0, B absorb 1, C absorb 1] the result is B, and
        // C keeps its old searchId because the loop breaks at B.
        RpcPoi recPoi = null;

        if (!CollectionUtils.isEmpty(recEndPoints)){
            for (RpcPoi rpcPoi : recEndPoints){
                rpcPoi.searchId = searchId;
                if (rpcPoi.isBaseInforNotEmpty()){
                    rpcPoi.base_info.searchId = searchId;
                }
                if (rpcPoi.isBaseInforNotEmpty() && rpcPoi.base_info.is_recommend_absorb == 1){
                    recPoi = rpcPoi;
                    break;
                }
            }
        }

        // The fallback takes the first rgeo_result entry. Only the POI's own searchId is set
        // below; its base_info is left untouched.
        if (recPoi == null && !CollectionUtils.isEmpty(result)) {
            recPoi = result.get(0);
        }

        // Both paths reach this line. For a recommended point it repeats the earlier assignment;
        // for the fallback it is the only stamping.
        if (recPoi != null){
            recPoi.searchId = searchId;
        }
        return recPoi;
    }

    public ArrayList<RpcPoi> getRegoList() {
        if (CollectionUtils.isEmpty(result)) {
            return result;
        }
        // Works like getRecEndPoints, but over rgeo_result.
        for (RpcPoi poi : result) {
            poi.searchId = searchId;
            if (poi.isBaseInforNotEmpty()) {
                poi.base_info.searchId = searchId;
            }
        }
        return result;
    }
}
