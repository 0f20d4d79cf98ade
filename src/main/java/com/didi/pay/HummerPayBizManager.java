/*
 * Entry point for a host app to start a payment session. The constructor turns the fields of a
 * HummerPayParam into a ParamMap, converts it into universal pay params and caches them, and then
 * checks the required keys. setup then gives the result callback and the params to the injector
 * and publishes the params as HummerPay.extraParams. It also sets the DidipayHttpManager ticket
 * when the DidipayPageSDK class can be loaded. Results come back through resultCallback, which
 * reads payListener only when a result arrives, so setPayListener may be called after
 * construction.
 */
package com.didi.pay;

import android.content.Context;
import android.text.TextUtils;

import com.didi.didipay.pay.net.DidipayHttpManager;
import com.didi.pay.util.PayParamsCache;
import com.didi.pay.util.UniversalPayParser;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.ParamMap;
import com.didi.payment.base.util.PayLog;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 统一支付 SDK 外部调用入口
 */
public class HummerPayBizManager implements HummerPayManager {

    public PayListener payListener;
    private Context context;
    private ParamMap payParam;
    private PayInjector injector;
    private boolean sdkAvailable = true;
    /**
     * Keys checked in payParam. A missing key is logged and tracked, but construction still goes
     * on.
     */
    private static final String[] requiredParams = {"token", "orderID", "productLine", "type", "area", "terminalId"};

    /**
     * 支付结果回调方法
     * 使用方无需进行任何处理，SDK 回调 payListener 的对应方法
     */
    private PayResultCallback resultCallback = new PayResultCallback() {
        @Override
        public void onResult(int result, String msg, Object data) {
            if (payListener != null) {
                switch (result) {
                    case 1:
                        payListener.onSuccess();
                        break;
                    case 2:
                        payListener.onFailure(result, msg);
                        break;
                    case 0:
                        payListener.onCancel();
                        break;
                    default:
                        PayLog.logWarn("HummerPay", "HummerPayBizManager", "Unknown code: " + result);
                        break;
                }
            } else {
                // A result that arrives before setPayListener has been called is dropped.
                PayLog.logWarn("HummerPay", "HummerPayBizManager", "PayListener not assigned, result will ignore, code: " + result);
            }
        }
    };


    public HummerPayBizManager(Context context, HummerPayParam param, PayInjector injector) {
        this.injector = injector;
        this.context = context;
        // payParam must exist before the universal conversion, checkRequiredParams and setup, all
        // of which read it. That is why setup runs last.
        this.payParam = new ParamMap(fieldsToMap(param));

        // 转换成统一支付参数并写入缓存
        Object universalPayParams = UniversalPayParser.toUniversalPayParams(payParam);
        PayParamsCache.setCachedParams(new ParamMap(fieldsToMap(universalPayParams)));

        checkRequiredParams();
        setup();
    }

    /**
     * 入参转换为Map
     */
    private Map<String, Object> fieldsToMap(Object object) {
        // Reads only the fields declared on the object's own class, not inherited ones, and static
        // fields are included. A field that cannot be read is stored with a null value. For
        // example, a param with token "t" and orderID null gives {"token":"t","orderID":null}. A
        // null object throws NullPointerException.
        Map<String, Object> result = new HashMap<>();
        Class clazz = object.getClass();
        Field[] fields = clazz.getDeclaredFields();

        for (Field field : fields) {
            field.setAccessible(true);
            String key = field.getName();
            Object value = null;
            try {
                value = field.get(object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            result.put(key, value);
        }
        return result;
    }

    /**
     * 检查必要参数
     */
    private void checkRequiredParams() {
        for (String param: requiredParams) {
            if (!payParam.has(param)) {
                PayLog.logError("HummerPay", "HummerPayBizManager", "Parameter '" + param + "' is required.");
                TrackerHolder.getInstance()
                        .trackEvent("PARAMS_ERROR", "Parameter for HummerPay not valid.", "")
                        .withException(new InvalidParameterException("Parameter '" + param + "' is required."))
                        .withCode(0)
                        .send();
            }
        }
    }

    private void setup() {
        injector.setResultCallback(resultCallback);
        // Logs only the key names, not the values.
        PayLog.logInfo("HummerPay", "HummerPayBizManager", "inject " + new Gson().toJson(payParam.map.keySet()));
        injector.injectParams(payParam.map);
        HummerPay.getInstance().extraParams = payParam.map;
        try {
            // Class.forName either returns a class or throws, so sdkAvailable is true only when
            // the class can be loaded.
            sdkAvailable = (Class.forName("com.didi.didipay.pay.DidipayPageSDK") != null);
        } catch (ClassNotFoundException e) {
            sdkAvailable = false;
            e.printStackTrace();
        }
        if (sdkAvailable) {
            // out_token takes precedence over token. When both are empty or absent, the ticket is
            // left unchanged.
            if (!TextUtils.isEmpty(payParam.getString("out_token", ""))) {
                DidipayHttpManager.getInstance().setTicket(payParam.getString("out_token", ""));
            } else if (!TextUtils.isEmpty(payParam.getString("token", ""))) {
                DidipayHttpManager.getInstance().setTicket(payParam.getString("token", ""));
            }
        }
    }

    /**
     * 设置回调方法，支付完成后，会回调接口方法
     */
    @Override
    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }
}
