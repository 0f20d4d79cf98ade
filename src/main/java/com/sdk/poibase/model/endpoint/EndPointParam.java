/*
 * Builds the query parameters and request body for the endpoint request. getParamMap extends the
 * inherited common parameters with location, network, passenger, channel and timing values, and
 * adds the optional strings only when they are non-empty. getBodyMap serialises only the
 * destination point, as a JSON string under poi_info.
 */
package com.sdk.poibase.model.endpoint;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.sdk.util.SystemUtil;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EndPointParam extends CommonParam{

    public float userLocAccuracy;
    public String userLocProvider;
    public String networkyType;
    public String passengerId;
    public long departureTime;

    public String requestSourceType;
    public String fromSrcTag;

    //乘客上车点
    public RpcPoiBaseInfo startPoint;
    //乘客目的地
    public RpcPoiBaseInfo destPoint;

    public String fenceId;

    public Map<String, Object> getParamMap(Context context) {

        // The map returned by the inherited helper is filled in place, so the common keys and the
        // ones added below end up in one map.
        Map<String, Object> paramMap = getCommonParam(context);

        paramMap.put("user_loc_accuracy", userLocAccuracy);

        if (!TextUtils.isEmpty(userLocProvider)) {
            paramMap.put("user_loc_provider", userLocProvider);
        }

        if (!TextUtils.isEmpty(networkyType)) {
            paramMap.put("networky_type", networkyType);
        }
        if (!TextUtils.isEmpty(passengerId)) {
            paramMap.put("passenger_id", passengerId);
        }

        // The channel is read from the system utility on every call, not from a field of this
        // class.
        String channelId = SystemUtil.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            paramMap.put("channel", channelId);
        }

        paramMap.put("departure_time", departureTime);

        // local_time is the device clock read when this method runs, so two calls give different
        // values.
        paramMap.put("local_time", System.currentTimeMillis());

        if (!TextUtils.isEmpty(requestSourceType)) {
            paramMap.put("request_source_type", requestSourceType);
        }


        // Unlike the other strings, from_srctag is put without an emptiness check, so a null or
        // empty value is still stored.
        paramMap.put("from_srctag", fromSrcTag);

        return paramMap;
    }

    public HashMap<String, Object> getBodyMap() {
        HashMap<String, Object> paramMap = new HashMap<>();

        //目的地
        paramMap.put("poi_info", generatePoiJson(destPoint));
        return paramMap;
    }

    @Nullable
    private String generatePoiJson(RpcPoiBaseInfo baseInfo) {
        // A null point still produces the text of an empty JSON object. fence_id is added only
        // when fenceId is non-empty, and a JSONException makes the method return an empty string.
        JSONObject subJson = new JSONObject();
        try {
            if (baseInfo != null) {
                subJson.put("poi_id", baseInfo.poi_id);
                subJson.put("displayname", baseInfo.displayname);
                subJson.put("address", baseInfo.address);
                subJson.put("addressAll", baseInfo.addressAll);
                subJson.put("lat", baseInfo.lat);
                subJson.put("lng", baseInfo.lng);
                subJson.put("city_id", baseInfo.city_id);
                subJson.put("city_name", baseInfo.city_name);
                subJson.put("srctag", baseInfo.srctag);
                subJson.put("coordinate_type", baseInfo.coordinate_type);
                subJson.put("req_search_id", baseInfo.searchId);

                if (!TextUtils.isEmpty(fenceId)) {
                    subJson.put("fence_id", fenceId);
                }
            }
            return subJson.toString();
        } catch (JSONException e) {

        }
        return "";
    }
}
