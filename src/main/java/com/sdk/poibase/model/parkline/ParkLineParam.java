/*
 * Builds the query parameters and body for the park-line request. getParamMap adds location,
 * network, passenger, channel, order and request-type values to the inherited common parameters
 * and skips empty strings. getBodyMap always sends the start point and adds the end point only
 * when the request type is "end". Each point is serialised as a JSON string with location, search,
 * walk and confirmation details.
 */
package com.sdk.poibase.model.parkline;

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

public class ParkLineParam extends CommonParam {
    public float userLocAccuracy;
    public String userLocProvider;
    public String networkyType;
    public String passengerId;
    public String channel;


    public String orderId;
    public String parkLineRequestType;

    //乘客上车点
    public RpcPoiBaseInfo address;
    //乘客目的地
    public RpcPoiBaseInfo endAddress;

    public int departureTime;

    public long localTime;


    public Map<String, Object> getParamMap(Context context) {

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
        // The channel key is read from the system utility on every call.
        String channelId = SystemUtil.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            paramMap.put("channel", channelId);
        }
        if (!TextUtils.isEmpty(orderId)) {
            paramMap.put("order_id", orderId);
        }

        if (!TextUtils.isEmpty(parkLineRequestType)) {
            paramMap.put("request_type", parkLineRequestType);
        }

        // local_time is the device clock read when this method runs.
        paramMap.put("local_time", System.currentTimeMillis());
        return paramMap;
    }


    public HashMap<String, Object> getBodyMap() {
        HashMap<String, Object> paramMap = new HashMap<>();

        // start_point is put even when address is null, in which case it holds the empty-object
        // JSON.
        paramMap.put("start_point", generatePoiJson(address));

        // The match against the literal "end" ignores case, so "END" also adds end_point. A null
        // type fails the check without throwing, because the literal is the receiver.
        if ("end".equalsIgnoreCase(parkLineRequestType)) {
            paramMap.put("end_point", generatePoiJson(endAddress));
        }

        return paramMap;
    }

    @Nullable
    private String generatePoiJson(RpcPoiBaseInfo baseInfo) {
        // A null point serialises as an empty JSON object; on a JSONException the method returns
        // an empty string instead.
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
                // searchId is written under both search_id and req_search_id.
                subJson.put("search_id", baseInfo.searchId);
                subJson.put("req_search_id", baseInfo.searchId);

                // The walk and confirmation fields appear only here, not in the endpoint request's
                // point JSON.
                subJson.put("walk_distance", baseInfo.walkDistance);
                subJson.put("walk_time", baseInfo.walkTime);
                subJson.put("confirm_pop_reason", baseInfo.confirmPopReason);
                subJson.put("confirm_pop", baseInfo.confirmPop);
                subJson.put("text_type", baseInfo.textType);
                subJson.put("count_down_time", baseInfo.countDownTime);
                subJson.put("special_poi_tag", baseInfo.specialPoiTag);

            }
            return subJson.toString();
        } catch (JSONException e) {

        }
        return "";
    }


}
