/*
 * Holds the request fields common to point-search calls and builds the shared query map from them.
 * getCommonParam adds device, app, coordinate and session values, and includes optional strings
 * only when they are non-empty. It always supplies a selected point, falling back from the search
 * target to the current location and then to zero. The app version is read once and cached in a
 * static field shared by all instances.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.map.session.SessionState;
import com.didi.sdk.util.SystemUtil;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CommonParam implements Serializable {

    public int productid;//业务线
    public String accKey; //订单的acc_key参数
    public String mapType;
    public String coordinateType;
    public String requesterType;
    public boolean isGlobalRequest; //是否全球化请求


    /*外部直接赋值字段*/
    public String phoneNum;
    public String token;
    public RpcPoiBaseInfo currentAddress;//用户定位坐标
    public RpcPoiBaseInfo searchTargetAddress;// 全局搜索目标城市的定位
    public String passengerType; //普通乘客，员工用车的乘客
    public String callerId;//场景标识
    public String extendParam;//扩展参数

    /**
     * Static cache shared across instances, filled on first use.
     */
    private static String appVersion;

    /** 公共请求参数 */
    public Map<String, Object> getCommonParam(Context context) {
        // The version is re-read only while the cache is empty, so a failed or empty read is
        // retried on the next call.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = SystemUtil.getVersionName(context);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("imei", SystemUtil.getIMEI());
        params.put("product_id", productid);
        params.put("acc_key", accKey);
        params.put("app_version", appVersion);
        params.put("platform", "2"); // android平台
        params.put("app_id", context.getPackageName());
        params.put("map_type", mapType);
        // A global request overrides coordinateType with wgs84.
        if (isGlobalRequest) { //是否全球化请求
            params.put("coordinate_type", "wgs84");
        } else {
            params.put("coordinate_type", coordinateType);
        }
        params.put("requester_type", requesterType);

        SessionState session = SessionState.getInstance();
        String label = session.getLabel();
        // lang is left out entirely when the session label is empty.
        if (!TextUtils.isEmpty(label)) {
            params.put("lang", label);
        }
        if (!TextUtils.isEmpty(callerId)) { //场景标识
            params.put("caller_id", callerId);
        }
        if (!TextUtils.isEmpty(passengerType)) {//普通乘客，员工用车的乘客
            params.put("passenger_type", passengerType);
        }

        if (!TextUtils.isEmpty(phoneNum)) {
            params.put("phone", phoneNum);
        }

        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }

        // The same value is sent under both keys, extend_param and extend_params.
        if (!TextUtils.isEmpty(extendParam)) {
            params.put("extend_param", extendParam);
            params.put("extend_params", extendParam);
        }

        if (currentAddress != null) {
            params.put("user_loc_lat", currentAddress.lat);
            params.put("user_loc_lng", currentAddress.lng);
        }

        // 无搜索目标时退回当前位置，都没有时传0
        if (searchTargetAddress != null) {
            params.put("select_lat", searchTargetAddress.lat);
            params.put("select_lng", searchTargetAddress.lng);
        } else if (currentAddress != null) {
            params.put("select_lat", currentAddress.lat);
            params.put("select_lng", currentAddress.lng);
        } else {
            params.put("select_lat", 0d);
            params.put("select_lng", 0d);
        }

        // This one product id gets an extra version key; the general sub_app_version key is added
        // for every product.
        if (productid == 666) {
            params.put("sub_app_version_60", "v1");
        }

        params.put("sub_app_version", "app_version_6_0");
        return params;
    }
}
