/*
 * Inspects outgoing requests to three login paths and reports missing parameters or headers to the
 * monitor's HTTP reporter. checkRequest first lets MonitorFilter and the login path list gate the
 * request. checkByPath then picks the required keys for that path, and checkRequestParams reads
 * them from the query for GET or from the body for POST, mapping each missing key to 1002. The
 * header check then adds whitelisted headers judged absent to the same record's extras. Nothing is
 * reported when neither step finds a missing value, and a record that is sent carries the URL as
 * message and type 1.
 */
package com.bralavan.chengxin.net;

import android.net.Uri;
import android.text.TextUtils;

import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.foundation.a.StreamUtil;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.bralavan.chengxin.monitor.MonitorManager;
import com.bralavan.chengxin.monitor.config.MonitorConstants;
import com.bralavan.chengxin.monitor.config.MonitorFilter;
import com.bralavan.chengxin.monitor.b.ApiCallRecord;
import com.bralavan.chengxin.monitor.b.ApiConstants;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于 HTTP 请求的参数验证
 */
public class RequestParamMonitor {

    public static void checkRequest(HttpRpcRequest request) {
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            return;
        }
        String requestUrl = request.getUrl();
        String path;
        Uri uri = Uri.parse(requestUrl);
        path = uri.getPath();
        if (!MonitorFilter.shouldCheckParameters(uri) || !isLoginPath(path)) {
            return;
        }
        // This is null when every path parameter is present or the method is neither GET nor POST,
        // but the header step below can still create a record.
        ApiCallRecord callRecord = checkByPath(request, uri);
        List<com.didichuxing.foundation.net.http.HttpHeader> headers = request.getHeaders();
        Map<String, Object> headParams = new HashMap<>();
        if (headers == null || headers.isEmpty()) {
            // A request with no headers at all is reported under the single key heads, and the
            // per-header whitelist check is skipped.
            headParams.put("heads", 1002);
        } else {
            for (String name : MonitorConstants.HeaderWhitelist.allowedHeaders) {
                String value = request.getHeader(name);
                // This is the header overload of isParamPresent, which decides by header name and
                // path rather than by zero-allowed keys.
                if (!isParamPresent(name, value, path)) {
                    headParams.put(name, 1002);
                }
            }
        }
        //有请求头参数校验失败，则创建或修改对应 ApiCallRecord 至上报
        if (!headParams.isEmpty()) {
            if (callRecord == null) {
                callRecord = new ApiCallRecord();
                callRecord.name = "request head or .param is null";
                callRecord.code = ApiConstants.ErrorCodes.INVALID_PARAMS;
            }
            // Merging keeps the parameter failures already in extras, so one report lists both
            // kinds, for example {lat=1002, imei=1002}.
            if (callRecord.extras != null) {
                callRecord.extras.putAll(headParams);
            } else {
                callRecord.extras = headParams;
            }
        }
        if (callRecord != null) {
            callRecord.message = requestUrl;
            callRecord.type = 1;
            MonitorManager.getInstance().httpReporter.reportParamsCheck(callRecord);
        }
    }

    private static boolean isLoginPath(String path) {
        switch (path) {
            case "/route/j/hh/login/shopLoginApp/v2":
                return true;
            case "/route/j/hh/login/primeLogin":
                return true;
            case "/route/j/hh/login/visitorLogin/v2":
                return true;
            default:
                return false;
        }
    }

    /**
     * A header counts as absent only in these cases: pticket or Access-Token is empty while
     * OneLoginFacade.getStore().isLoggedIn() is false, or imei is empty on a path other than shopLoginApp. Any other empty
     * header counts as present.
     */
    private static boolean isParamPresent(String name, String value, String path) {
        if (TextUtils.isEmpty(value)) {
            switch (name) {
                case "pticket":
                case "Access-Token":
                    // An empty pticket or Access-Token counts as absent only while the login store
                    // reports the user as logged in; while logged out it is accepted.
                    if (OneLoginFacade.getStore().isLoggedIn()) {
                        return false;
                    }
                    return true;
                case "imei":
                    // shopLoginApp 接口不要求 imei
                    if (TextUtils.equals(path, "/route/j/hh/login/shopLoginApp/v2")) {
                        return true;
                    }
                    return false;
                // An empty value for any other whitelisted header counts as absent.
                default:
                    return false;
            }
        }
        // Any non-empty value counts as present, whatever the header.
        return true;
    }

    private static ApiCallRecord checkByPath(HttpRpcRequest request, Uri uri) {
        String path;
        path = uri.getPath();
        // Each path maps to its own required keys, and an unlisted path gives null.
        switch (path) {
            case "/route/j/hh/login/shopLoginApp/v2":
                return checkShopParams(request, uri);
            case "/route/j/hh/login/primeLogin":
                return checkPrimeParams(request, uri);
            case "/route/j/hh/login/visitorLogin/v2":
                return checkVisitorParams(request, uri);
            default:
                return null;
        }
    }

    /**
     * Visitor login needs channel, dev, lat and lng, and lat and lng are also keys whose 0 or 0.0
     * value counts as missing.
     */
    private static ApiCallRecord checkVisitorParams(HttpRpcRequest request, Uri uri) {
        return checkRequestParams(request, uri,
                Arrays.asList("lat", "lng"),
                "channel",
                "dev",
                "lat",
                "lng");
    }

    /**
     * Prime login needs primeTicket plus lat and lng, with the same zero rule for the two
     * coordinates.
     */
    private static ApiCallRecord checkPrimeParams(HttpRpcRequest request, Uri uri) {
        return checkRequestParams(request, uri,
                Arrays.asList("lat", "lng"),
                "primeTicket",
                "lat",
                "lng");
    }

    /**
     * Shop login needs only passportTicket and passes no zero-allowed keys, so a value of 0 counts
     * as present.
     */
    private static ApiCallRecord checkShopParams(HttpRpcRequest request, Uri uri) {
        return checkRequestParams(request, uri, null, "passportTicket");
    }

    /**
     * Only GET and POST are inspected, and any other method leaves paramsInfo null and gives no
     * record. A non-empty map becomes a record whose extras are exactly the missing keys.
     */
    private static ApiCallRecord checkRequestParams(HttpRpcRequest request, Uri uri, List<String> zeroAllowedKeys, String... keys) {
        Map<String, Object> paramsInfo = null;
        if (request.method == HttpMethod.GET) {
            paramsInfo = checkUriParams(request, uri, zeroAllowedKeys, keys);
        } else if (request.method == HttpMethod.POST) {
            paramsInfo = checkBodyParams(request, zeroAllowedKeys, keys);
        }
        ApiCallRecord callRecord = null;
        if (paramsInfo != null && !paramsInfo.isEmpty()) {
            callRecord = new ApiCallRecord();
            callRecord.name = "requst.params is empty.";
            callRecord.code = ApiConstants.ErrorCodes.INVALID_PARAMS;
            callRecord.extras = paramsInfo;
        }
        return callRecord;
    }

    private static Map<String, Object> checkUriParams(HttpRpcRequest request, Uri uri, List<String> zeroAllowedKeys, String... keys) {
        return uri != null ? checkQueryParams(uri, zeroAllowedKeys, keys) : null;
    }

    private static Map<String, Object> checkBodyParams(HttpRpcRequest request, List<String> zeroAllowedKeys, String... keys) {
        // With no required keys there is nothing to check, so the body is never read.
        if (keys == null || keys.length == 0) {
            return null;
        }
        if (request.getBody() == null) {
            Map<String, Object> info = new HashMap<>();
            info.put("all-params", 1002);
            return info;
        }
        try {
            String body = "";
            // Reads the whole body stream and decodes it with the platform default charset.
            byte[] data = StreamUtil.readAll(request.getBody().getContent());
            if (data != null && data.length > 0) {
                body = new String(data);
            }
            if (TextUtils.isEmpty(body)) {
                Map<String, Object> info = new HashMap<>();
                info.put("all-params", 1002);
                return info;
            }
            //HTTP body 的解析：json 或 form-urlencoded
            if (JsonUtils.isValidJson(body)) {
                // A JSON object body is checked key by key through checkJsonParams.
                if (body.startsWith("{") && body.contains("}")) {
                    JSONObject bodyJson = new JSONObject(body);
                    return checkJsonParams(bodyJson, zeroAllowedKeys, keys);
                }
                if (body.startsWith("[") && body.contains("]")) {
                    JSONArray jsonArray = new JSONArray(body);
                    // An empty JSON array is reported under the first required key. A non-empty
                    // array, or any other JSON value, falls through to the final null and reports
                    // nothing.
                    if (jsonArray.length() == 0) {
                        Map<String, Object> info = new HashMap<>();
                        info.put(keys[0], 1002);
                        return info;
                    }
                }
            } else {
                // A form body is parsed as a query by prefixing a placeholder URL. Only the
                // required keys are checked, and a required key absent from the body is reported.
                if (body.contains("=") || body.contains("&")) {
                    // For example, the body primeTicket=abc&lat=0&lng=116.3 is read as a query,
                    // and since lat is zero-allowed its 0 counts as missing, giving {lat=1002}.
                    Uri uri = Uri.parse("http://gateway.example?" + body);
                    Map<String, Object> info = null;
                    for (String key : keys) {
                        // Passing the key list selects the key overload of isParamPresent, which
                        // also rejects the text null.
                        if (isParamPresent(key, uri.getQueryParameter(key), zeroAllowedKeys)) {
                            continue;
                        }
                        if (info == null) {
                            info = new HashMap<>();
                        }
                        info.put(key, 1002);
                    }
                    return info;
                }
            }
        } catch (IOException e) {
            // Read and parse failures are printed and fall through to the null return, so no
            // parameter record is made.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Map<String, Object> checkQueryParams(Uri uri, List<String> zeroAllowedKeys, String... keys) {
        Set<String> names = uri.getQueryParameterNames();
        // A query with no parameters at all is reported as one all-params entry instead of per
        // key.
        if (names == null || names.isEmpty()) {
            Map<String, Object> info = new HashMap<>();
            info.put("all-params", 1002);
            return info;
        }
        List<String> keyList = keys == null || keys.length == 0 ? null : Arrays.asList(keys);
        boolean hasKeys = keyList != null && !keyList.isEmpty();
        Map<String, Object> info = null;
        for (String key : names) {
            // Only names that appear in the query are checked, so a required key left out of the
            // URL is not reported here. When no keys are given, every query name is checked.
            if (hasKeys && !keyList.contains(key)) {
                continue;
            }
            String value = uri.getQueryParameter(key);
            // 查询参数只把空值和这些键的 0 值视为缺失
            boolean missing = TextUtils.isEmpty(value)
                    || zeroAllowedKeys != null && zeroAllowedKeys.contains(key)
                    && (TextUtils.equals(value, "0") || TextUtils.equals(value, "0.0"));
            if (!missing) {
                continue;
            }
            if (info == null) {
                info = new HashMap<>();
            }
            info.put(key, 1002);
        }
        return info;
    }

    /**
     * Checks each required key of a JSON object body. It returns null, not an empty map, when
     * every key is present or the inputs are null or empty.
     */
    public static Map<String, Object> checkJsonParams(JSONObject params, List<String> zeroAllowedKeys, String... keys) {
        if (params == null || keys == null || keys.length == 0) {
            return null;
        }
        Map<String, Object> info = null;
        String value;
        for (String key : keys) {
            // optString gives numbers as text, so a JSON 0 becomes "0" and 0.0 becomes "0.0",
            // which the zero rule then catches.
            value = params.optString(key, "");
            if (isParamPresent(key, value, zeroAllowedKeys)) {
                continue;
            }
            if (info == null) {
                info = new HashMap<>();
            }
            info.put(key, 1002);
        }
        return info;
    }

    /**
     * Present means non-empty, not the text null, and, for zero-allowed keys, not 0 or 0.0. For
     * example, lat with "0.0" gives false, while dev with "0" gives true.
     */
    private static boolean isParamPresent(String key, String value, List<String> zeroAllowedKeys) {
        boolean result = true;
        if (TextUtils.isEmpty(value) || TextUtils.equals("null", value)) {
            result = false;
        }
        if (result && zeroAllowedKeys != null && zeroAllowedKeys.contains(key)) {
            if (TextUtils.equals("0", value) || TextUtils.equals("0.0", value)) {
                // 这些键的 0 值视为缺失
                result = false;
            }
        }
        return result;
    }
}
