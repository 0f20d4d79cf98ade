/*
 * Builds a drop-off point request from the caller's fields. getParamMap adds drop-off query
 * parameters to the map returned by CommonParam.getCommonParam. getBodyMap turns the clicked POI
 * and the pre-chosen drop-off POI into JSON strings for the body. Optional string fields are sent
 * only when non-empty. Channel and local time come from SystemUtil and the clock at call time, not
 * from the channel and localTime fields.
 */
package com.sdk.poibase.model.dropoff;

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

public class DropOffPointParam extends CommonParam {

    public float userLocAccuracy;
    public String userLocProvider;
    public String networkyType;
    public String passengerId;
    public String channel;
    public int departureTime;
    public long localTime;
    public RpcPoiBaseInfo dropOffInitialPoiInfor;
    public RpcPoiBaseInfo preChoosePoiInfor;
    public String requestSourceType;
    public String fromSrcTag;


    public Map<String, Object> getParamMap(Context mContext) {
        Map<String, Object> paramMap = getCommonParam(mContext);
        // Always sent, even when unset, so an unassigned accuracy goes out as 0.0.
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

        // The channel is read from SystemUtil on every call. The channel field of this class is
        // not used here.
        String channelId = SystemUtil.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            paramMap.put("channel", channelId);
        }

        // Epoch milliseconds taken when the map is built. The localTime field is not used.
        paramMap.put("local_time", System.currentTimeMillis());

        if (!TextUtils.isEmpty(requestSourceType)) {
            paramMap.put("request_source_type", requestSourceType);
        }
        if (!TextUtils.isEmpty(fromSrcTag)) {
            paramMap.put("from_srctag", fromSrcTag);
        }
        // The selected coordinates are sent only when a pre-chosen POI exists. A null POI just
        // leaves out select_lat and select_lng.
        if (preChoosePoiInfor != null) {
            paramMap.put("select_lat", preChoosePoiInfor.lat);
            paramMap.put("select_lng", preChoosePoiInfor.lng);
        }
        return paramMap;
    }

    /**
     * Both keys are always present. A null POI turns into the string "{}", so the body never has a
     * null value.
     */
    public HashMap<String, Object> getBodyMap() {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("pre_choose_dropoff_point", generatePoiJson(preChoosePoiInfor));
        mapParams.put("click_poi_info", generatePoiJson(dropOffInitialPoiInfor));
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
