/*
 * Builds a destination point request. getParamMap adds destination query parameters to
 * CommonParam.getCommonParam, and getBodyMap sends the pre-chosen pickup and destination POIs as
 * JSON strings. Optional strings, mode included, are sent only when non-empty. Channel and local
 * time are read at call time from SystemUtil and the system clock, not from the channel and
 * localTime fields.
 */
package com.sdk.poibase.model.endInfor;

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

public class DestinationPointParam extends CommonParam {

    public float userLocAccuracy;
    public String userLocProvider;
    public String networkyType;
    public String passengerId;
    public String channel;
    public int departureTime;
    public long localTime;
    /**
     * 上车点
     */
    public RpcPoiBaseInfo preChooseStartPoi;
    /**
     * 目的地的站点
     */
    public RpcPoiBaseInfo preChooseDestationPoi;

    public String requestSourceType;
    public String mode;


    public Map<String, Object> getParamMap(Context mContext) {
        Map<String, Object> paramMap = getCommonParam(mContext);
        // Sent every time. An accuracy that was never set goes out as 0.0.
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

        // Taken from SystemUtil on each call. The channel field of this class is not read.
        String channelId = SystemUtil.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            paramMap.put("channel", channelId);
        }

        // Current epoch milliseconds when the map is built. The localTime field is ignored.
        paramMap.put("local_time", System.currentTimeMillis());

        if (!TextUtils.isEmpty(requestSourceType)) {
            paramMap.put("request_source_type", requestSourceType);
        }
        if (!TextUtils.isEmpty(mode)) {
            paramMap.put("mode", mode);
        }
        return paramMap;
    }

    /**
     * Each key is added only when its POI is set, so with neither POI the body map is empty.
     */
    public HashMap<String, Object> getBodyMap() {
        HashMap<String, Object> mapParams = new HashMap<>();
        if (preChooseStartPoi!=null) {
            mapParams.put("pre_choose_start_point", generatePoiJson(preChooseStartPoi));
        }
        if (preChooseDestationPoi!=null) {
            mapParams.put("pre_choose_destination_point", generatePoiJson(preChooseDestationPoi));
        }
        return mapParams;
    }


    @Nullable
    private String generatePoiJson(RpcPoiBaseInfo baseInfo) {
        JSONObject object = new JSONObject();
        try {
            if (baseInfo != null) {
                object.put("poi_id", baseInfo.poi_id);
                object.put("displayname", baseInfo.displayname);
                object.put("address", baseInfo.address);
                object.put("addressAll", baseInfo.addressAll);
                object.put("lat", baseInfo.lat);
                object.put("lng", baseInfo.lng);
                object.put("city_id", baseInfo.city_id);
                object.put("city_name", baseInfo.city_name);
                object.put("srctag", baseInfo.srctag);
                object.put("coordinate_type", baseInfo.coordinate_type);
                object.put("req_search_id ", baseInfo.searchId);
                object.put("walk_distance", baseInfo.walkDistance);
                object.put("walk_time", baseInfo.walkTime);
                object.put("confirm_pop_reason", baseInfo.confirmPopReason);
                object.put("confirm_pop", baseInfo.confirmPop);
                object.put("text_type", baseInfo.textType);
                object.put("req_search_id", baseInfo.searchId);
                object.put("count_down_time", baseInfo.countDownTime);
                object.put("special_poi_tag", baseInfo.specialPoiTag);
            }
            return object.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
