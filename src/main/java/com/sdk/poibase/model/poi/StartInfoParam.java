/*
 * Holds the inputs for asking the server for order details around a chosen start point, and turns
 * them into two request maps. Callers fill the public fields, then call getParamMap for flat
 * key-value parameters and getBodyMap for the body, where each POI becomes a JSON string.
 * getParamMap also reads app and device values from SystemUtil and the package name from the
 * passed Context at call time, so two calls on the same object can differ, for example in
 * local_time. Many optional strings are sent only when non-empty.
 */
package com.sdk.poibase.model.poi;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.AccKeyUtil;
import com.didi.sdk.util.SystemUtil;
import com.sdk.poibase.CoordinateUtil;
import com.sdk.poibase.util.ErrorCodeUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.startpoint.StartBubbleInfo;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 携带起点获取下单信息的入参
 */
public class StartInfoParam implements Serializable {

    /**
     * Fixed value so Java serialization of stored instances stays compatible while this number is
     * unchanged.
     */
    private static final long serialVersionUID = -5377319588280017939L;

    /**
     * Also drives the acc_key fallback in getParamMap when acckey is empty.
     */
    public int productid;//后台配置的业务线
    public String acckey;//sdk配置的业务线
    public boolean isPassenger = true; //是否是乘客端，默认乘客端
    public String mapSdkType; //地图类型
    public String coordinateType; //坐标系类型
    /**
     * Sent as select_lng and select_lat, apart from the user position below.
     */
    public double reverseLng;//用户点击的中心点所在经度
    public double reverseLat;//用户点击的中心点所在纬度
    /**
     * The user position is sent only inside the user location block of getParamMap, and is also
     * passed to CoordinateUtil to choose coordinate_type.
     */
    public double userLng;//用户位置经度
    public double userLat;//用户位置纬度
    /**
     * Sent as user_loc_timestamp only when positive, after ErrorCodeUtil.formatTimestamp formats
     * it.
     */
    public long userLocalTimestamp;
    public float accuracy;//精度
    public String provider;
    public String phoneNum;//用户手机号
    public String passengerId;//乘客Id
    public int strategy;
    public String maplevel;//处于地图的哪个级别
    public String orderId;
    public String token;
    /**
     * The three points are serialized by getBodyMap, and a null one is sent as the string "NULL".
     */
    public RpcPoi startPoint;//选中Poi的的信息
    public RpcPoi orderStartPoint; // 订单起点
    public RpcPoiBaseInfo destPoint;//需要预取的终点poi
    public int filterRec;
    public String callerId;
    /**
     * Always sent as departure_time, so the default 0 goes out as 0.
     */
    public long departureTime = 0;//出发时间
    public String lang;
    public String passengerType; // 乘客身份
    public String requsterType; //请求构建信息的页面
    /**
     * wifiInfor and extendParams go into the body map, not the parameter map, and only when
     * non-empty.
     */
    public String wifiInfor;
    public String extendParams; //扩展字段
    public String networkyType;
    public String requestScene;
    public String requestSrcType;//来源

    /**
     * Prints a subset of the fields, without the POI objects, orderId, callerId, extension strings
     * or request scene.
     */
    @Override
    public String toString() {
        return "StartInfoParam{" +
                "productid=" + productid +
                ", acckey='" + acckey + '\'' +
                ", isPassenger=" + isPassenger +
                ", mapSdkType='" + mapSdkType + '\'' +
                ", coordinateType='" + coordinateType + '\'' +
                ", reverseLng=" + reverseLng +
                ", reverseLat=" + reverseLat +
                ", userLng=" + userLng +
                ", userLat=" + userLat +
                ", userLocalTimestamp=" + userLocalTimestamp +
                ", accuracy=" + accuracy +
                ", provider='" + provider + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", passengerId='" + passengerId + '\'' +
                ", strategy=" + strategy +
                ", maplevel='" + maplevel + '\'' +
                ", token='" + token + '\'' +
                ", filterRec=" + filterRec +
                ", departureTime=" + departureTime +
                ", lang='" + lang + '\'' +
                ", requsterType='" + requsterType + '\'' +
                ", requestSrcType='" + requestSrcType + '\'' +
                '}';
    }

    /**
     * Builds a raw HashMap and returns it as the typed map, which is why unchecked warnings are
     * suppressed; context must be non-null because its package name is read.
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, Object> getParamMap(Context context) {
        HashMap map = new HashMap();

        map.put("product_id", productid);

        // An empty or null acckey falls back to the key derived from productid, so acc_key is
        // always present.
        if (TextUtils.isEmpty(acckey)) {
            map.put("acc_key", AccKeyUtil.getAccKey(productid));
        } else {
            map.put("acc_key", acckey);
        }

        if (!TextUtils.isEmpty(networkyType)) {
            map.put("networky_type", networkyType);
        }

        map.put("app_version", SystemUtil.getVersionName());
        if (!TextUtils.isEmpty(passengerType)) {
            map.put("passenger_type", passengerType);
        }
        map.put("platform", "2");
        map.put("app_id", context.getPackageName());
        // Put even when null; a HashMap keeps the key with a null value, so map_type is always
        // present, as are imei and lang below.
        map.put("map_type", mapSdkType);

        // Only set when coordinateType is non-empty; then the literal "wgs84" replaces it whenever
        // CoordinateUtil.isWgs84Coordinate returns true for the user position, otherwise
        // coordinateType is sent unchanged.
        if (!TextUtils.isEmpty(coordinateType)) {
            map.put("coordinate_type", CoordinateUtil.isWgs84Coordinate(userLng, userLat) ? "wgs84" : coordinateType);
        }
        if (!TextUtils.isEmpty(requsterType)) {
            map.put("requester_type", requsterType);
        }
        map.put("select_lng", reverseLng);
        map.put("select_lat", reverseLat);

        if (!TextUtils.isEmpty(phoneNum)) {
            map.put("phone", phoneNum);
        }

        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        String imeiStr = SystemUtil.getIMEI();
        map.put("imei", imeiStr);

        map.put("lang", lang);

        // Float.compare treats -0.0f and NaN as differing from 0. Example: provider null and
        // accuracy 0 sends no user_loc keys, while accuracy 12.5 sends all four, with a null
        // provider value.
        if (!TextUtils.isEmpty(provider) || Float.compare(accuracy, 0) != 0) {
            map.put("user_loc_lng", userLng);
            map.put("user_loc_lat", userLat);
            map.put("user_loc_accuracy", accuracy);
            map.put("user_loc_provider", provider);
            if (userLocalTimestamp > 0) {
                map.put("user_loc_timestamp", ErrorCodeUtil.formatTimestamp(userLocalTimestamp));
            }
        }

        map.put("filter_rec", filterRec);
        if (!TextUtils.isEmpty(passengerId)) {
            map.put("passenger_id", passengerId);
        }

        map.put("departure_time", departureTime);

        if (!TextUtils.isEmpty(requestSrcType)) {
            map.put("request_source_type", requestSrcType);
        }

        if (!TextUtils.isEmpty(callerId)) {
            map.put("caller_id", callerId);
        }
        String channelId = SystemUtil.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            map.put("channel", channelId);
        }
        // Taken at call time, so it reflects when the map was built, not when the position was
        // recorded.
        map.put("local_time", System.currentTimeMillis());

        // Fixed version markers sent on every request.
        map.put("sub_app_version_60", "v1");
        map.put("sub_app_version", "app_version_6_0");
        if (!TextUtils.isEmpty(requestScene)) {
            map.put("request_scene", requestScene);
        }
        if (!TextUtils.isEmpty(orderId)) {
            map.put("order_id", orderId);
        }
        return map;
    }

    /**
     * The three point keys are always present: each holds JSON text, "NULL" for a missing point,
     * or "" when JSON building failed.
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, Object> getBodyMap(Context context) {
        HashMap map = new HashMap();
        map.put("pre_choose_start_point", generatePoiJson(startPoint));
        map.put("pre_choose_order_start_point", generatePoiJson(orderStartPoint));
        map.put("pre_choose_destination_point", generatePoiBaseInfoJson(destPoint));
        if (!TextUtils.isEmpty(wifiInfor)) {
            map.put("wifi_info", wifiInfor);
        }
        if (!TextUtils.isEmpty(extendParams)) {
            map.put("extend_params", extendParams);
        }
        return map;
    }

    /**
     * Flattens a POI's base info and optional start bubble into one JSON string; the extend info
     * is read only for the bubble.
     */
    private String generatePoiJson(RpcPoi poi) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A POI whose base info is reported empty is treated like a null POI and yields
            // "NULL", not an empty object.
            if (poi == null || !poi.isBaseInforNotEmpty()) {
                return "NULL";
            } else {
                RpcPoiBaseInfo baseInfo = poi.base_info;
                jsonObject.put("poi_id", baseInfo.poi_id);
                jsonObject.put("displayname", baseInfo.displayname);
                jsonObject.put("address", baseInfo.address);
                jsonObject.put("addressAll", baseInfo.addressAll);
                jsonObject.put("lat", baseInfo.lat);
                jsonObject.put("lng", baseInfo.lng);
                jsonObject.put("city_id", baseInfo.city_id);
                jsonObject.put("city_name", baseInfo.city_name);
                jsonObject.put("srctag", baseInfo.srctag);
                jsonObject.put("coordinate_type", baseInfo.coordinate_type);
                jsonObject.put("req_search_id", baseInfo.searchId);
                jsonObject.put("walk_distance", baseInfo.walkDistance);
                jsonObject.put("walk_time", baseInfo.walkTime);
                jsonObject.put("confirm_pop_reason", baseInfo.confirmPopReason);
                jsonObject.put("confirm_pop", baseInfo.confirmPop);
                jsonObject.put("text_type", baseInfo.textType);
                jsonObject.put("count_down_time", baseInfo.countDownTime);
                // The bubble object is added only when both extend info and its bubble exist;
                // bubble_top and bubble_bottom are each included only when non-null.
                if (poi.extend_info != null && poi.extend_info.startBubbleInfo != null) {
                    JSONObject bubbleInfo = new JSONObject();

                    StartBubbleInfo startBubbleInfo = poi.extend_info.startBubbleInfo;
                    bubbleInfo.put("bubble_icon", startBubbleInfo.bubbleIcon);

                    if (startBubbleInfo.bubbleTop != null) {
                        JSONObject bubbleTopObj = new JSONObject();
                        bubbleTopObj.put("content", startBubbleInfo.bubbleTop.content);
                        bubbleTopObj.put("content_color", startBubbleInfo.bubbleTop.contentColor);
                        bubbleTopObj.put("background_color", startBubbleInfo.bubbleTop.backgroundColor);
                        bubbleInfo.put("bubble_top", bubbleTopObj);
                    }
                    if (startBubbleInfo.bubbleBottom != null) {
                        JSONObject bubbleBottomObj = new JSONObject();
                        bubbleBottomObj.put("content", startBubbleInfo.bubbleBottom.content);
                        bubbleBottomObj.put("content_color", startBubbleInfo.bubbleBottom.contentColor);
                        bubbleBottomObj.put("background_color", startBubbleInfo.bubbleBottom.backgroundColor);
                        bubbleInfo.put("bubble_bottom", bubbleBottomObj);
                    }
                    jsonObject.put("start_bubble_info", bubbleInfo);
                }
                return jsonObject.toString();
            }
        } catch (JSONException e) {
            // A JSON failure yields "", which callers can tell apart from the "NULL" used for an
            // absent point.
            return "";
        }
    }

    /**
     * Same keys as generatePoiJson without the bubble; a null base info gives "NULL", but there is
     * no emptiness check here.
     */
    private String generatePoiBaseInfoJson(RpcPoiBaseInfo baseInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (baseInfo == null) {
                return "NULL";
            } else {
                jsonObject.put("poi_id", baseInfo.poi_id);
                jsonObject.put("displayname", baseInfo.displayname);
                jsonObject.put("address", baseInfo.address);
                jsonObject.put("addressAll", baseInfo.addressAll);
                jsonObject.put("lat", baseInfo.lat);
                jsonObject.put("lng", baseInfo.lng);
                jsonObject.put("city_id", baseInfo.city_id);
                jsonObject.put("city_name", baseInfo.city_name);
                jsonObject.put("srctag", baseInfo.srctag);
                jsonObject.put("coordinate_type", baseInfo.coordinate_type);
                jsonObject.put("req_search_id", baseInfo.searchId);
                jsonObject.put("walk_distance", baseInfo.walkDistance);
                jsonObject.put("walk_time", baseInfo.walkTime);
                jsonObject.put("confirm_pop_reason", baseInfo.confirmPopReason);
                jsonObject.put("confirm_pop", baseInfo.confirmPop);
                jsonObject.put("text_type", baseInfo.textType);
                jsonObject.put("count_down_time", baseInfo.countDownTime);
                return jsonObject.toString();
            }
        } catch (JSONException e) {
            return "";
        }
    }

}
