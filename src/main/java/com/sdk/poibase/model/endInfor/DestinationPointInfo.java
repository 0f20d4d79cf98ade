/*
 * Holds the destination response that Gson fills through @SerializedName keys, with the park
 * details nested in parkInfor. Its getters copy the response-level searchId onto every RpcPoi they
 * return, and onto its base_info when isBaseInforNotEmpty is true. They change the stored lists in
 * place and return the same objects. getRecDropOffAddress prefers a recommended absorb point and
 * falls back to the first reverse-geocode result.
 */
package com.sdk.poibase.model.endInfor;

import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.ArrayList;

/**
 * 目的地信息
 */
public class DestinationPointInfo extends HttpResultBase {
    @SerializedName("search_id")
    public String searchId;
    @SerializedName("lang")
    public String language;
    @SerializedName("city_id")
    public int cityId = -1;
    @SerializedName("city")
    public String city;
    @SerializedName("country_id")
    public int countryId = -1;
    @SerializedName("country_code")
    public String countryCode;

    @SerializedName("rec_end_points")
    public ArrayList<RpcPoi> recEndPoints;

    @SerializedName("rgeo_result")
    public ArrayList<RpcPoi> result;

    @SerializedName("location_tags")
    public ArrayList<String> geofenceTags;

    @SerializedName("hit_end_fence_info")
    public FenceInfo dropOffFenceInfoArray;

    @SerializedName("park_info")
    public DestationParkInfor parkInfor;


    public ArrayList<RpcPoi> getRecEndPoints() {
        // An empty list is returned as is, with nothing stamped.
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
        // Points are stamped in order until the first one with base info and is_recommend_absorb
        // equal to 1. Points after it are not stamped. If none match, every point in
        // rec_end_points is stamped.
        RpcPoi rpcPoi = null;

        if (!CollectionUtils.isEmpty(recEndPoints)) {
            for (RpcPoi recEndPoint : recEndPoints) {
                recEndPoint.searchId = searchId;
                if (recEndPoint.isBaseInforNotEmpty()) {
                    recEndPoint.base_info.searchId = searchId;
                }
                if (recEndPoint.isBaseInforNotEmpty() && recEndPoint.base_info.is_recommend_absorb == 1) {
                    rpcPoi = recEndPoint;
                    break;
                }
            }
        }

        // The fallback rgeo_result head gets only its top-level searchId below. Its base_info is
        // not stamped on this path.
        if (rpcPoi == null && !CollectionUtils.isEmpty(result)) {
            rpcPoi = result.get(0);
        }

        // This sets the searchId on the fallback result. A recommended point already carries it
        // from the loop.
        if (rpcPoi != null) {
            rpcPoi.searchId = searchId;
        }
        return rpcPoi;
    }

    public ArrayList<RpcPoi> getRegoList() {
        if (CollectionUtils.isEmpty(result)) {
            return result;
        }
        // Same stamping as getRecEndPoints, applied to rgeo_result.
        for (RpcPoi poi : result) {
            poi.searchId = searchId;
            if (poi.isBaseInforNotEmpty()) {
                poi.base_info.searchId = searchId;
            }
        }
        return result;
    }
}
