/*
 * Checks the JSON a web page passes into a bridge call (reportWeChatBridge, exc_type 1) or gets
 * back from one (reportBridgeOutput, exc_type 2), then reports the outcome. Both methods take the
 * same steps. MonitorFilter decides whether the bridge is reported at all, and a null JSON yields
 * a NULL_INPUT result. Otherwise a per-bridge validator lists bad keys, and with no problems a
 * success result with code "0" is built. The filled BridgeResult goes to reportException, so
 * successful checks are sent under the same event as failures.
 */
package com.bralavan.chengxin.monitor.d;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.monitor.CxMonitor;
import com.bralavan.chengxin.monitor.config.MonitorConfig;
import com.bralavan.chengxin.monitor.config.MonitorFilter;
import com.bralavan.chengxin.monitor.b.ApiConstants;
import com.bralavan.chengxin.utils.CommonParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BridgeReporter {
    /**
     * Bridge入参检查
     *
     * @param curUrl     当前Bridge所在的网页
     * @param bridgeName Bridge名称
     * @param params     字段
     */
    public void reportWeChatBridge(String curUrl, String bridgeName, JSONObject params) {
        if (!MonitorFilter.shouldReportBridgeException(bridgeName)) {
            return;
        }
        // Non-null only when params is null; that result skips key validation and is reported with
        // code NULL_INPUT.
        BridgeResult result = InputChecks.nullInputResult(params);
        if (result == null) {
            Map<String, Object> extras = null;
            // login and any unlisted bridge name get no key check on input, so with non-null
            // params they always end in a success result.
            switch (bridgeName) {
                case "shareWeixinAppmsg":
                    extras = InputChecks.validateShareParams(params);
                    break;
                case "launchWeChatMiniApp":
                    extras = InputChecks.validateMiniProgramParams(params);
                    break;
                case "openNativeWeb":
                    extras = InputChecks.validateUrlParams(params);
                    break;
                case "login":
                    break;
                case "requestPayment":
                    extras = InputChecks.validatePaymentParams(params);
                    break;
                default:
                    break;
            }
            // A validator returns null or an empty map when every checked key is fine. Only a
            // non-empty map, keyed by bad parameter name, becomes an INVALID_PARAMS result.
            // Example: shareWeixinAppmsg with no title gives extras {title=1002}.
            if (extras != null && !extras.isEmpty()) {
                result = new BridgeResult();
                result.code = ApiConstants.ErrorCodes.INVALID_PARAMS;
                result.extras = extras;
                result.message = "params is null.";
            }
        }
        // Null here both when validation passed and when the bridge has no validator.
        if (result == null) {
            result = buildSuccessResult();
        }
        // url, bridgeName and type are set only now because none of the three result builders
        // above fills them.
        result.url = curUrl;
        result.bridgeName = bridgeName;
        result.type = 1;
        reportException(result);
    }

    /**
     * Bridge出参检查
     *
     * @param curUrl     当前Bridge所在的网页
     * @param bridgeName Bridge名称
     * @param params     字段
     */
    public void reportBridgeOutput(String curUrl, String bridgeName, JSONObject params) {
        if (!MonitorFilter.shouldReportBridgeException(bridgeName)) {
            return;
        }
        BridgeResult result = OutputChecks.nullOutputResult(params);
        if (result == null) {
            Map<String, Object> extras = null;
            // login is validated on output though not on input; unlisted names again fall through
            // to success.
            switch (bridgeName) {
                case "getLocationInfo":
                    extras = OutputChecks.validateLocationParams(params);
                    break;
                case "getOmegaCommonParams":
                    extras = OutputChecks.validateUserParams(params);
                    break;
                case "getSystemInfoSync":
                    extras = OutputChecks.validateAppParams(params);
                    break;
                case "getUserInfoWJ":
                    extras = OutputChecks.validateUserInfoParams(params);
                    break;
                case "login":
                    extras = OutputChecks.validateLoginParams(params);
                    break;
                default:
                    break;
            }
            if (extras != null && !extras.isEmpty()) {
                result = new BridgeResult();
                result.code = ApiConstants.ErrorCodes.INVALID_PARAMS;
                result.extras = extras;
                result.message = "params is null.";
            }
        }
        if (result == null) {
            result = buildSuccessResult();
        }
        result.url = curUrl;
        result.bridgeName = bridgeName;
        result.type = 2;
        reportException(result);
    }

    /**
     * Carries no extras; the caller fills in url, bridgeName and type.
     */
    private BridgeResult buildSuccessResult() {
        BridgeResult result = new BridgeResult();
        result.code = "0";
        result.message = "success";
        return result;
    }

    private void reportException(BridgeResult result) {
        if (result == null) {
            return;
        }
        // Each MonitorConfig flag is read here, and every enabled channel sends its own copy of
        // the event.
        if (MonitorConfig.getInstance().isOmgEnabled()) {
            HashMap<String, Object> paramCommons = new HashMap<>();
            CommonParams.putCommonParams(paramCommons);
            CxLogger.getOmegaTool().event("tech_cxyx_web_bridge_exception")
                    .put("bridge_name", result.bridgeName)
                    .put("cur_url", result.url)
                    .put("exc_type", result.type)
                    .put("err_code", result.code)
                    .put("err_msg", result.message)
                    .put("err_detail", result.toExtrasJson())
                    .putAll(paramCommons)
                    .report();
        }
        if (MonitorConfig.getInstance().isRavenEnabled()) {
            HashMap<String, Object> paramMap = new HashMap<>();
            CommonParams.putLocationParams(paramMap);
            CxMonitor.createTracker("tech_cxyx_web_bridge_exception")
                    .addParam("bridge_name", result.bridgeName)
                    .addParam("cur_url", result.url)
                    .addParam("exc_type", result.type)
                    .addParam("err_code", result.code)
                    .addParam("err_msg", result.message)
                    .addParam("err_detail", result.toExtrasJson())
                    .addParams(paramMap)
                    .send();
        }
    }

}
