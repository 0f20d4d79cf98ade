/*
 * Converts JSON from the caller into SDK page parameters and key/value maps. getPageParams() reads
 * the scene code and creates the matching parameter object. It fills token and extInfo through
 * resolveBaseParams(), adds scene-specific fields, and finally stores the code back into extInfo
 * under scene. The getExtInfo overloads and getQueryParam flatten a JSON object into a string map
 * or an a=1&b=2 string. convertBusinessDataParam() adapts a caller's business data to the internal
 * IBizParam interface.
 */
package com.didi.didipay.pay.util;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.didipay.pay.DidipayUtmInfo;
import com.didi.didipay.pay.IBizParam;
import com.didi.didipay.pay.IBusinessDataParam;
import com.didi.didipay.pay.model.pay.DDPSDKCommonPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPsdComponentParams;
import com.didi.didipay.pay.model.pay.DDPSDKQrPayPageParam;
import com.didi.didipay.pay.model.pay.DDPSDKSignCardPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.didipay.qrcode.model.QrCodeSceneType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：将 JSON 参数转化为页面参数
 */
@Keep
public class DidipayTransUtil {
    public static DDPSDKPageParams getPageParams(JSONObject payExtraInfo) {
        try {
            DDPSDKPageParams pageParams;
            // optInt returns 0 when scene is missing or not numeric, so such input is treated as
            // scene 0, bind card.
            int code = payExtraInfo.optInt("scene");
            switch (code) {
                case 0:
                    pageParams = new DDPSDKCommonPageParams(PageType.BINDCARD);
                    pageParams = resolveBaseParams(pageParams, payExtraInfo);
                    break;
                // resolveBaseParams returns the same object it was given, so the cast back to the
                // sign-card type holds before the sign fields are added.
                case 1:
                    pageParams = resolveSignParams(
                            (DDPSDKSignCardPageParams) resolveBaseParams(new DDPSDKSignCardPageParams(), payExtraInfo),
                            payExtraInfo);
                    break;
                case 2:
                    pageParams = new DDPSDKCommonPageParams(PageType.VERIFYPWDH5);
                    pageParams = resolveBaseParams(pageParams, payExtraInfo);
                    break;
                case 3:
                    // usage_scene is read in snake case here, whereas scene 9 reads pwdScene in
                    // camel case; a missing key gives 0.
                    pageParams = resolveBaseParams(new DDPSDKVerifyPwdPageParams(), payExtraInfo);
                    ((DDPSDKVerifyPwdPageParams) pageParams).usageScene = payExtraInfo.optInt("usage_scene");
                    break;
                case 4:
                    pageParams = new DDPSDKCommonPageParams(PageType.MANAGECARD);
                    pageParams = resolveBaseParams(pageParams, payExtraInfo);
                    break;
                case 5:
                    // The QR page skips resolveBaseParams. Its extInfo is read as a nested JSON
                    // object for the scene type, the QR display flag and the utm keys, and this
                    // code does not copy it into the extInfo map.
                    DDPSDKQrPayPageParam qrPayPageParam = new DDPSDKQrPayPageParam();
                    if (!TextUtils.isEmpty(payExtraInfo.optString("token"))) {
                        qrPayPageParam.token = payExtraInfo.optString("token");
                    }
                    if (!TextUtils.isEmpty(payExtraInfo.optString("extInfo"))) {
                        JSONObject extInfo = payExtraInfo.optJSONObject("extInfo");
                        qrPayPageParam.sceneType = QrCodeSceneType.fromSceneId(extInfo.optString("scene_id"));
                        qrPayPageParam.showQrCode = extInfo.optBoolean("show_qr_code");
                        DidipayUtmInfo utmInfo = new DidipayUtmInfo.Builder().setApp(extInfo.optString("utmSource"))
                                .setScene(extInfo.optString("utmMedium"))
                                .setChannel(extInfo.optString("utmCampaign"))
                                .setChannelId(extInfo.optString("channelId"))
                                .build();
                        qrPayPageParam.setUtmInfo(utmInfo);
                    }
                    pageParams = qrPayPageParam;
                    break;
                case 6:
                    pageParams = new DDPSDKCommonPageParams(PageType.PAYORDERSETTING);
                    pageParams = resolveBaseParams(pageParams, payExtraInfo);
                    break;
                case 7:
                    pageParams = new DDPSDKCommonPageParams(PageType.WALLETBALANCE);
                    pageParams = resolveBaseParams(pageParams, payExtraInfo);
                    break;
                case 9:
                    pageParams = new DDPSDKPsdComponentParams();
                    pageParams = resolveBaseParams(pageParams, payExtraInfo);
                    ((DDPSDKPsdComponentParams) pageParams).pwdScene = payExtraInfo.optInt("pwdScene");
                    break;
                // Any other code, including 8, falls back to the unknown page type; the return
                // value is unused because the object is filled in place.
                default:
                    pageParams = new DDPSDKCommonPageParams(PageType.UNKNOW);
                    resolveBaseParams(pageParams, payExtraInfo);
                    break;
            }
            // Makes sure the map exists so scene can be recorded. For example, code 9 stores
            // scene="9", which DDPSDKPsdComponentParams.toString() later removes.
            if (pageParams.extInfo == null) {
                pageParams.extInfo = new HashMap<>();
            }
            pageParams.extInfo.put("scene", code + "");
            return pageParams;
        } catch (Exception e) {
            // Any runtime failure, such as a null payExtraInfo, yields null instead of an
            // exception reaching the caller.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies each sign field whose key holds a non-empty value; missing or empty keys leave the
     * field as it was, and the timestamp key goes to timeStamp.
     */
    private static DDPSDKSignCardPageParams resolveSignParams(DDPSDKSignCardPageParams pageParams, JSONObject signInfo) {
        if (pageParams == null || signInfo == null) {
            return null;
        }
        if (getKeyParam(signInfo, "merchant_id") != null) {
            pageParams.merchantId = getKeyParam(signInfo, "merchant_id");
        }
        if (getKeyParam(signInfo, "merchant_agreement_id") != null) {
            pageParams.merchantAgreementId = getKeyParam(signInfo, "merchant_agreement_id");
        }
        if (getKeyParam(signInfo, "agreement_type") != null) {
            pageParams.agreementType = getKeyParam(signInfo, "agreement_type");
        }
        if (getKeyParam(signInfo, "agreement_display_account") != null) {
            pageParams.agreementDisplayAccount = getKeyParam(signInfo, "agreement_display_account");
        }
        if (getKeyParam(signInfo, "notify_url") != null) {
            pageParams.notifyUrl = getKeyParam(signInfo, "notify_url");
        }
        if (getKeyParam(signInfo, "subject") != null) {
            pageParams.subject = getKeyParam(signInfo, "subject");
        }
        if (getKeyParam(signInfo, "noncestr") != null) {
            pageParams.noncestr = getKeyParam(signInfo, "noncestr");
        }
        if (getKeyParam(signInfo, "timestamp") != null) {
            pageParams.timeStamp = getKeyParam(signInfo, "timestamp");
        }
        if (getKeyParam(signInfo, "device_no") != null) {
            pageParams.deviceNo = getKeyParam(signInfo, "device_no");
        }
        if (getKeyParam(signInfo, "sign") != null) {
            pageParams.sign = getKeyParam(signInfo, "sign");
        }
        if (getKeyParam(signInfo, "sign_type") != null) {
            pageParams.signType = getKeyParam(signInfo, "sign_type");
        }
        return pageParams;
    }


    /**
     * optString yields an empty string for a missing key, so missing and empty values both come
     * back as null. Non-string values come back as their text, e.g. 5 as "5".
     */
    private static String getKeyParam(JSONObject object, String key) {
        if (!TextUtils.isEmpty(object.optString(key))) {
            return object.optString(key);
        }
        return null;
    }

    /**
     * Sets token only when it is non-empty, and replaces extInfo wholesale with the parsed map; a
     * null pageParams or json gives null.
     */
    private static DDPSDKPageParams resolveBaseParams(DDPSDKPageParams pageParams, JSONObject json) {
        if (pageParams == null || json == null) {
            return null;
        }

        if (!TextUtils.isEmpty(json.optString("token"))) {
            pageParams.token = json.optString("token");
        }

        // optString returns a nested object as its JSON text, which getExtInfo(String) parses
        // back, so extInfo may be sent either as an object or as a JSON string.
        if (!TextUtils.isEmpty(json.optString("extInfo"))) {
            Map<String, String> extInfo = getExtInfo(json.optString("extInfo"));
            if (extInfo != null) {
                pageParams.extInfo = extInfo;
            }
        }
        return pageParams;
    }

    /**
     * Text that fails to parse leaves jsonObject null, so the result is null, the same as for
     * empty input.
     */
    public static Map<String, String> getExtInfo(String extInfo) {
        if (!TextUtils.isEmpty(extInfo)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(extInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return getExtInfo(jsonObject);
        } else {
            return null;
        }
    }

    /**
     * The map is created on the first key, so an empty object gives null rather than an empty map;
     * a JSONException partway through keeps the entries read so far.
     */
    public static Map<String, String> getExtInfo(JSONObject extInfo) {
        Map<String, String> map = null;
        if (extInfo != null) {
            try {
                Iterator<String> keys = extInfo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = extInfo.getString(key);
                    if (map == null) {
                        map = new HashMap<String, String>();
                    }
                    map.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Joins every key=value pair with &, so {a:1, b:2} gives a=1&b=2 in iteration order. Values
     * are not encoded, and a null or empty object gives null.
     */
    public static String getQueryParam(JSONObject params) {
        String query = null;
        if (params != null) {
            try {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = params.getString(key);

                    if (TextUtils.isEmpty(query)) {
                        query = key + "=" + value;
                    } else {
                        query = query + "&" + key + "=" + value;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return query;
    }

    /**
     * 将业务方层的 {@link IBusinessDataParam} 构建声明，转换为 sdk 内部构建使用的 {@link IBizParam} 对象声明。
     *
     * @param param {@link IBusinessDataParam} 对象
     * @return {@link IBizParam} 对象
     */
    public static IBizParam convertBusinessDataParam(final IBusinessDataParam param) {
        if (param == null) {
            return null;
        }

        // Each method reads from param when it is called, not when it is wrapped, so later changes
        // in param show through.
        return new IBizParam() {
            @Override
            public String phone() {
                return param.phone();
            }

            @Override
            public String cityId() {
                return param.cityId();
            }

            @Override
            public String lng() {
                return param.lng();
            }

            @Override
            public String lat() {
                return param.lat();
            }

            // Business extras are not carried over; this always returns null.
            @Override
            public Map<String, String> extraParams() {
                return null;
            }
        };
    }
}
