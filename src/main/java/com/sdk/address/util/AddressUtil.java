/*
 * Holds shared static helpers for the address pages. They cover showing and hiding the soft
 * keyboard, dp-to-pixel conversion, and classifying network exceptions. They also convert between
 * RpcCity and RpcPoiBaseInfo, reading the city suffix from a string resource. The remaining
 * helpers serialize the connected Wi-Fi access point to JSON and flatten waypoint lists into log
 * text. The methods keep no state and do not depend on one another, except that cityToPoiBaseInfo
 * passes the city name through trimCitySuffix.
 */
package com.sdk.address.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.didichuxing.bigdata.dp.locsdk.LocDataDef;
import com.didichuxing.bigdata.dp.locsdk.LocationManager;
import com.sdk.address.R;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressUtil {

    // 关闭键盘
    public static void hideKeyboard(Context context, View v) {
        // Either argument being null makes the call a no-op instead of an exception.
        if (context == null || v == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of any attached view identifies the window, so v does not need to be
        // the view that has focus.
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // 打开键盘
    public static void showKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }

        // The field is given focus before showSoftInput because the input method opens only for
        // the focused view.
        editText.setCursorVisible(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }


    public static void logMessage(String title, String message) {
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 异常类型判断: 网络异常
     * ConnectException
     * SocketTimeoutException
     * UnknownHostException
     */
    public static boolean isNetworkException(Throwable exception) {
        // Only the thrown object itself is checked, not its cause. A network error wrapped in
        // another exception therefore returns false, and null returns false.
        return exception != null &&
                (exception instanceof java.net.ConnectException
                        || exception instanceof java.net.SocketTimeoutException
                        || exception instanceof java.net.UnknownHostException);
    }

    /**
     * 城市名末尾不要显示城市后缀
     */
    public static String trimCitySuffix(Context context, CharSequence cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            // Only the last character is compared with the poi_one_address_city resource string.
            CharSequence tail = cityName.subSequence(cityName.length() - 1, cityName.length());
            // The suffix is removed only when the name is longer than two characters. A
            // three-character name that ends in the suffix becomes two characters, while a
            // two-character name is left as it is.
            if (context.getResources().getString(R.string.poi_one_address_city).equals(tail)
                    && cityName.length() > 2) {
                cityName = cityName.subSequence(0, cityName.length() - 1);
            }
            return cityName.toString();
        }
        return "";
    }

    public static boolean isSameCity(RpcCity city1, RpcCity city2) {
        if (city1 == null || city2 == null) {
            // Two null cities count as the same, and one null with one non-null does not.
            return city1 == null && city2 == null;
        }
        // Both the id and the name must match, and the name is compared without regard to case.
        return city1.cityId == city2.cityId && city1.name.equalsIgnoreCase(city2.name);
    }

    public static RpcPoiBaseInfo cityToPoiBaseInfo(RpcCity rpcCity, Context context) {
        RpcPoiBaseInfo rpcPoiBaseInfo = null;
        if (rpcCity != null) {
            rpcPoiBaseInfo = new RpcPoiBaseInfo();
            // The name is stored with the city suffix removed, so converting back with
            // poiBaseInfoToCity does not restore the original name.
            rpcPoiBaseInfo.city_name = trimCitySuffix(context, rpcCity.name);
            rpcPoiBaseInfo.city_id = rpcCity.cityId;
            rpcPoiBaseInfo.lat = rpcCity.lat;
            rpcPoiBaseInfo.lng = rpcCity.lng;
        }
        return rpcPoiBaseInfo;
    }

    public static RpcCity poiBaseInfoToCity(RpcPoiBaseInfo rpcPoiBaseInfo) {
        RpcCity rpcCity = null;
        // A city is built only when the name is non-empty and the id is non-zero, and otherwise
        // the result is null. The double coordinates are narrowed to float.
        if (!TextUtils.isEmpty(rpcPoiBaseInfo.city_name)
                && rpcPoiBaseInfo.city_id != 0) {
            rpcCity = new RpcCity();
            rpcCity.cityId = rpcPoiBaseInfo.city_id;
            rpcCity.name = rpcPoiBaseInfo.city_name;
            rpcCity.lat = (float) rpcPoiBaseInfo.lat;
            rpcCity.lng = (float) rpcPoiBaseInfo.lng;
        }
        return rpcCity;
    }

    public static String getWifiInfoJson() {
        String jsonWifi = "";
        final List<LocDataDef.LocWifiInfo> wifiInfos = LocationManager.getInstance().getWifiInfoList();
        // Only the first connected access point is serialized. If none is connected, the result is
        // "".
        for (LocDataDef.LocWifiInfo wifiInfo : wifiInfos) {
            if (wifiInfo != null && wifiInfo.connect) {
                jsonWifi = wifiInfoToJson(wifiInfo);
                break;
            }
        }
        return jsonWifi;
    }

    private static String wifiInfoToJson(LocDataDef.LocWifiInfo wifiInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("bssid", wifiInfo.mac);
            json.put("ssid", wifiInfo.ssid);
            json.put("level", wifiInfo.level);
            json.put("time_diff", wifiInfo.time_diff);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    public static String waypointsToString(ArrayList<WayPointDataPair> waypoints) {
        StringBuilder sb = new StringBuilder();
        if (!CollectionUtil.isEmpty(waypoints)) {
            for (WayPointDataPair point : waypoints) {
                if (point != null) {
                    // Each non-null point is wrapped in runs of dashes, and the wrapped points are
                    // joined with no separator. A null or empty list gives "".
                    sb.append("--------").append(point.toString()).append("--------");
                }
            }
        }
        return sb.toString();
    }
}
