/*
 * Validators for the JSON that bridge calls return to the page, one for each bridge BridgeReporter
 * checks on output. Each lists required keys for ParamChecker and may name a subset where "0" or
 * "0.0" also counts as bad. validateUserInfoParams adds pticket and phone checks that depend on
 * login state. nullOutputResult handles a missing object before any of these run.
 */
package com.bralavan.chengxin.monitor.d;

import android.text.TextUtils;

import com.didi.unifylogin.api.OneLoginFacade;
import com.bralavan.chengxin.monitor.b.ApiConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OutputChecks {
    public static Map<String, Object> validateLocationParams(JSONObject params) {
        // Both coordinates must be present and non-zero. For example, a latitude of 0.0 reads as
        // the string "0.0" and is reported as {latitude=1002}.
        return ParamChecker.findInvalidParams(
                params,
                Arrays.asList("latitude", "longitude"),
                "latitude",
                "longitude"
        );
    }

    public static Map<String, Object> validateUserParams(JSONObject params) {
        // Only pub_user_id and pub_user_city_id are zero-checked; pub_channel and pub_device_id
        // need only be non-empty.
        return ParamChecker.findInvalidParams(
                params,
                Arrays.asList("pub_user_id", "pub_user_city_id"),
                "pub_user_id",
                "pub_user_city_id",
                "pub_channel",
                "pub_device_id"
        );
    }

    public static Map<String, Object> validateAppParams(JSONObject params) {
        return ParamChecker.findInvalidParams(
                params,
                null,
                "appversion",
                "code",
                "device_token",
                "session_id"
        );
    }

    public static Map<String, Object> validateUserInfoParams(JSONObject params) {
        Map<String, Object> invalidParams = ParamChecker.findInvalidParams(
                params,
                Arrays.asList("cityid", "channel"),
                "jwt",
                "cityid",
                "channel",
                "user_id",
                "load_biz_channel_id",
                "oz_info"
        );
        // The pticket and phone checks are added only when params exist and OneLoginFacade.getStore().isLoggedIn() is true; the
        // map is created here because ParamChecker returns null when all other keys are valid.
        if (params != null && OneLoginFacade.getStore().isLoggedIn()) {
            if (invalidParams == null) {
                invalidParams = new HashMap<>();
            }
            // Only emptiness is checked here, so a literal "null" string passes, unlike in
            // ParamChecker.
            if (TextUtils.isEmpty(params.optString("pticket", ""))) {
                invalidParams.put("pticket", 1002);
            }
            if (TextUtils.isEmpty(params.optString("phone", ""))) {
                invalidParams.put("phone", 1002);
            }
        }
        // Turns an empty map back into null, matching what the other validators return for a clean
        // result.
        return invalidParams == null || invalidParams.isEmpty() ? null : invalidParams;
    }

    public static Map<String, Object> validateLoginParams(JSONObject params) {
        // Only cityid is zero-checked; jwt, user_id and phone need only be non-empty.
        return ParamChecker.findInvalidParams(
                params,
                Collections.singletonList("cityid"),
                "jwt",
                "cityid",
                "user_id",
                "phone"
        );
    }

    /**
     * Same shape as the input-side null result but with its own message; returns null for any
     * non-null params.
     */
    public static BridgeResult nullOutputResult(JSONObject params) {
        if (params == null) {
            BridgeResult result = new BridgeResult();
            result.code = ApiConstants.ErrorCodes.NULL_INPUT;
            Map<String, Object> extras = new HashMap<>();
            extras.put("jsonObject", 1002);
            result.message = "Output jsonObject is null.";
            result.extras = extras;
            return result;
        }
        return null;
    }
}
