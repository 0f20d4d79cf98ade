/*
 * Collects the state of a start-point request and turns it into two maps. getParamMap builds query
 * parameters on top of the common parameters. getBodyMap builds body fields, with the chosen start
 * and destination each packed into a JSON string by generatePoiJson. Most optional strings are
 * added only when they are non-empty, so an unset value leaves out its key instead of sending an
 * empty one.
 */
package com.sdk.poibase.model.startpoint;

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

public class StartPointParam extends CommonParam
{
    public float userLocAccuracy;
    public String userLocProvider;
    public String passengerId;
    public RpcPoiBaseInfo startPoint;
    public RpcPoiBaseInfo destPoint;
    public String productCategory;
    public boolean confirmed;

    /**
     * 当前页面名
     */
    public String currentPage;
    /**
     * wifi信息
     */
    public String wifiInfor;
    /**
     * 网络类型
     */
    public String networkyType;
    public String carType;

    /**
     * 请求来源类型
     */
    public String requestSourceType;

    public StartPointParam()
    {

    }

    public Map<String, Object> getParamMap(Context context)
    {
        // The entries below are put into the map that getCommonParam returns, replacing any key of
        // the same name it already holds.
        Map<String, Object> paramMap = getCommonParam(context);
        // Always sent, so an accuracy that was never set goes out as 0.0.
        paramMap.put("user_loc_accuracy", this.userLocAccuracy);
        if (!TextUtils.isEmpty(this.userLocProvider))
        {
            paramMap.put("user_loc_provider", this.userLocProvider);
        }
        if (!TextUtils.isEmpty(this.networkyType)) {
            paramMap.put("networky_type", networkyType);
        }
        if (!TextUtils.isEmpty(this.passengerId))
        {
            paramMap.put("passenger_id", this.passengerId);
        }

        String channel = SystemUtil.getChannelId();
        if (!TextUtils.isEmpty(channel))
        {
            paramMap.put("channel", channel);
        }
        // The client clock in epoch milliseconds, read on each call.
        paramMap.put("local_time", System.currentTimeMillis());

        if (!TextUtils.isEmpty(requestSourceType)) {
            paramMap.put("request_source_type", requestSourceType);
        }
        if (!TextUtils.isEmpty(carType)) {
            paramMap.put("car_type",carType);
        }
        if (!TextUtils.isEmpty(currentPage)) {
            paramMap.put("current_page", currentPage);
        }
        // Encoded as 1 or 0 rather than as a boolean.
        paramMap.put("is_start_point_confirmed",confirmed?1:0);
        return paramMap;
    }

    /**
     * Unlike getParamMap, this puts productCategory even when it is null. Both point entries are
     * always present; a null point becomes the text of an empty JSON object.
     */
    public HashMap<String, Object> getBodyMap()
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pre_product_category", this.productCategory);
        String predictAdress = generatePoiJson(this.startPoint);
        map.put("pre_choose_start_point", predictAdress);

        // 组建终点poi信息
        String destPoi = generatePoiJson(this.destPoint);
        map.put("pre_choose_destination_point", destPoi);

        if (!TextUtils.isEmpty(wifiInfor)) {
            map.put("wifi_info", wifiInfor);
        }

        return map;
    }

    /**
     * Writes the selected base-info fields under the server's key names. A null field removes its
     * key, because JSONObject.put drops a mapping when the value is null. A null poi yields "{}".
     * If a put throws JSONException, for example on a non-finite number, the method returns the
     * empty string that info starts with.
     */
    @Nullable
    private String generatePoiJson(RpcPoiBaseInfo poi)
    {
        String info = "";
        JSONObject jsonObject = new JSONObject();
        try
        {
            if (poi != null)
            {
                jsonObject.put("poi_id", poi.poi_id);
                jsonObject.put("displayname", poi.displayname);
                jsonObject.put("address", poi.address);
                jsonObject.put("addressAll", poi.addressAll);
                jsonObject.put("lat", poi.lat);
                jsonObject.put("lng", poi.lng);
                jsonObject.put("city_id", poi.city_id);
                jsonObject.put("city_name", poi.city_name);
                jsonObject.put("srctag", poi.srctag);
                jsonObject.put("coordinate_type", poi.coordinate_type);
                jsonObject.put("req_search_id", poi.searchId);
                jsonObject.put("walk_distance",poi.walkDistance);
                jsonObject.put("walk_time",poi.walkTime);
                jsonObject.put("confirm_pop_reason",poi.confirmPopReason);
                jsonObject.put("confirm_pop",poi.confirmPop);
                jsonObject.put("text_type",poi.textType);
                jsonObject.put("count_down_time",poi.countDownTime);
            }

            info = jsonObject.toString();
        }
        catch (JSONException e)
        {
        }

        return info;
    }
}
