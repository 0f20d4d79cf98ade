/*
 * Validators for the JSON a page sends into specific bridge calls. Each names the keys that must
 * be non-empty and hands them to ParamChecker. ParamChecker returns a map of bad keys to 1002, or
 * null when all are fine. None of these validators passes nonZeroKeys, so a "0" value is accepted
 * on input.
 */
package com.bralavan.chengxin.monitor.d;

import java.util.HashMap;
import java.util.Map;

import com.bralavan.chengxin.monitor.b.ApiConstants;

import org.json.JSONObject;

public class InputChecks {
    public static Map<String, Object> validateShareParams(JSONObject params) {
        return ParamChecker.findInvalidParams(
                params,
                null,
                "type",
                "title",
                "content",
                "icon"
        );
    }

    public static Map<String, Object> validateMiniProgramParams(JSONObject params) {
        return ParamChecker.findInvalidParams(
                params,
                null,
                "miniprogramType",
                "userName",
                "path"
        );
    }

    public static Map<String, Object> validateUrlParams(JSONObject params) {
        Map<String, Object> invalidParams = ParamChecker.findInvalidParams(
                params,
                null,
                "url",
                "rpath"
        );
        // url and rpath are alternatives, so the map is dropped unless both are bad. Example: url
        // set and rpath missing gives {rpath=1002}, size 1, so null is returned.
        if (invalidParams == null || invalidParams.size() <= 1) {
            return null;
        }
        return invalidParams;
    }

    public static Map<String, Object> validatePaymentParams(JSONObject params) {
        return ParamChecker.findInvalidParams(
                params,
                null,
                "outTradeId"
        );
    }

    /**
     * Returns null for any non-null params so the caller goes on to key validation.
     */
    public static BridgeResult nullInputResult(JSONObject params) {
        if (params == null) {
            BridgeResult result = new BridgeResult();
            result.code = ApiConstants.ErrorCodes.NULL_INPUT;
            Map<String, Object> extras = new HashMap<>();
            extras.put("jsonObject", 1002);
            result.message = "Input jsonObject is null.";
            result.extras = extras;
            return result;
        }
        return null;
    }
}
