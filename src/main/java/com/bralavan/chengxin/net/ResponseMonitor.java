/*
 * Reports the outcome of each response from the login paths to the monitor's stability reporter.
 * reportResponse gates on MonitorFilter and isLoginPath. For a BaseResult it then runs checkErrno
 * and, only when that finds nothing, checkResultByPath, which checks the UserInfo fields. A null
 * result, a failing errno, missing data or bad user fields each become an error record; otherwise
 * a success record with code 0 is sent. Every record sent carries the URL, the trace id, the
 * callback's elapsed millis and type 2.
 */
package com.bralavan.chengxin.net;

import android.net.Uri;
import android.text.TextUtils;

import com.bralavan.chengxin.base.mode.UserInfo;
import com.bralavan.chengxin.monitor.MonitorManager;
import com.bralavan.chengxin.monitor.config.MonitorFilter;
import com.bralavan.chengxin.monitor.b.ApiCallRecord;
import com.bralavan.chengxin.monitor.b.ApiConstants;
import com.bralavan.chengxin.net.callback.TimedCallback;

import java.util.HashMap;
import java.util.Map;

public class ResponseMonitor {

    /**
     * BIZ_TAG marks a null result or null data, and FIELD_TAG marks user fields that fail the
     * checks in checkUserInfo.
     */
    private static final String BIZ_TAG = ApiConstants.ErrorCodes.NULL_INPUT;
    private static final String FIELD_TAG = ApiConstants.ErrorCodes.INVALID_PARAMS;

    public static void reportResponse(Object result, TimedCallback callback) {
        String requestUrl = callback.path;
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        Uri uri = Uri.parse(requestUrl);
        if (!MonitorFilter.shouldCheckStability(uri) || !isLoginPath(uri.getPath())) {
            return;
        }
        long totalTime = callback.costMillis;
        ApiCallRecord callRecord = null;
        String traceId = "";
        if (result == null) {
            callRecord = new ApiCallRecord();
            callRecord.code = BIZ_TAG;
            Map<String, Object> info = new HashMap<>();
            info.put("result", 1001);
            callRecord.name = "result is null.";
            callRecord.extras = info;
        } else {
            // A non-null result that is not a BaseResult skips all checks and is reported as
            // success with an empty trace id.
            if (result instanceof BaseApiService.BaseResult) {
                BaseApiService.BaseResult baseResult = (BaseApiService.BaseResult) result;
                callRecord = checkErrno(baseResult);
                // Order matters here: checkUserInfo reads result.data without a null check, and it
                // runs only after checkErrno has returned null, which needs non-null data.
                if (callRecord == null) {
                    callRecord = checkResultByPath(baseResult, uri.getPath());
                }
                traceId = baseResult.trace_id;
            }
        }
        if (callRecord == null) {
            callRecord = new ApiCallRecord();
            callRecord.name = "success";
            callRecord.code = "0";
        }
        callRecord.message = requestUrl;
        callRecord.traceId = traceId;
        callRecord.totalTime = totalTime;
        callRecord.type = 2;
        MonitorManager.getInstance().httpReporter.reportStability(callRecord);
    }

    /**
     * Unlike the request check, the response check also accepts visitorLogin without the v2
     * suffix.
     */
    private static boolean isLoginPath(String path) {
        switch (path) {
            case "/route/j/hh/login/shopLoginApp/v2":
            case "/route/j/hh/login/primeLogin":
            case "/route/j/hh/login/visitorLogin":
            case "/route/j/hh/login/visitorLogin/v2":
                return true;
            default:
                return false;
        }
    }

    private static ApiCallRecord checkErrno(BaseApiService.BaseResult result) {
        ApiCallRecord callRecord = null;
        // An empty errno counts as success, as does any code in the success list. An errno outside
        // the list, say 500, gives a record with code 500 and the server's errmsg as its name.
        if (result == null || !TextUtils.isEmpty(result.errno) && !ResultCodes.SuccessCodes.codes.contains(result.errno)) {
            callRecord = new ApiCallRecord();
            if (result == null) {
                Map<String, Object> info = new HashMap<>();
                info.put("result", 1002);
                callRecord.code = BIZ_TAG;
                callRecord.extras = info;
                callRecord.name = "result is null.";
            } else {
                callRecord.code = result.errno;
                callRecord.name = result.errmsg;
            }
        } else {
            // A successful errno still needs data, or else the null-data record is returned.
            if (result.data == null) {
                callRecord = new ApiCallRecord();
                callRecord.code = BIZ_TAG;
                callRecord.name = "result.data is null.";
                Map<String, Object> info = new HashMap<>();
                info.put("data", 1002);
                callRecord.extras = info;
            }
        }
        return callRecord;
    }

    private static ApiCallRecord checkResultByPath(BaseApiService.BaseResult result, String path) {
        ApiCallRecord callRecord = null;
        // Each listed path gets the same user check, and any other path leaves the record null, so
        // the response counts as success.
        switch (path) {
            case "/route/j/hh/login/shopLoginApp/v2":
            case "/route/j/hh/login/primeLogin":
            case "/route/j/hh/login/visitorLogin":
            case "/route/j/hh/login/visitorLogin/v2":
                callRecord = checkUserInfo(result);
                break;
            default:
                break;
        }
        return callRecord;
    }

    /**
     * Puts each bad field under its own key, and only roles 0 and 1 pass. For example, userRole 2
     * with an empty jwt gives {jwt=1002, userRole=1002}.
     */
    public static ApiCallRecord checkUserInfo(BaseApiService.BaseResult<UserInfo> result) {
        ApiCallRecord callRecord = null;
        UserInfo userInfo = result.data;
        Map<String, Object> info = new HashMap<>();
        if (TextUtils.isEmpty(userInfo.userId)) {
            info.put("userid", 1002);
        }
        if (TextUtils.isEmpty(userInfo.jwt)) {
            info.put("jwt", 1002);
        }
        if (userInfo.userRole != 0 && userInfo.userRole != 1) {
            info.put("userRole", 1002);
        }
        if (!info.isEmpty()) {
            callRecord = new ApiCallRecord();
            callRecord.name = "result.data.fields is empty.";
            callRecord.code = FIELD_TAG;
            callRecord.extras = info;
        }
        return callRecord;
    }
}
