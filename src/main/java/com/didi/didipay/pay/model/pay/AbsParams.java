/*
 * Base for SDK page parameters, carrying the caller's extension map and source channel data.
 * getUtmInfo() returns the UTM info set through setUtmInfo(). Failing that, it builds the info
 * once from the deprecated source fields or from utm keys in extInfo, logs and reports each
 * fallback, and caches the built value.
 */
package com.didi.didipay.pay.model.pay;

import android.text.TextUtils;

import com.didi.didipay.pay.DidipayUtmInfo;
import com.didi.didipay.pay.util.DidipayLog;
import com.didi.didipay.pay.util.DidipayReport;

import java.io.Serializable;
import java.util.Map;

public abstract class AbsParams implements Serializable {
    private static final String TAG = "DDPSDKPageParams";

    /**
     * 业务方自定义扩展参数
     */
    public Map<String, String> extInfo;

    /**
     * 业务方信息
     *
     * @deprecated 请使用 {@link #getUtmInfo()} 方法替代
     */
    @Deprecated
    public String sourceApp;

    /**
     * 业务场景信息
     *
     * @deprecated 请使用 {@link #getUtmInfo()} 方法替代
     */
    @Deprecated
    public String sourceScene;

    /**
     * 平台渠道信息
     *
     * @deprecated 请使用 {@link #getUtmInfo()} 方法替代
     */
    @Deprecated
    public String sourceChannel;

    private DidipayUtmInfo utmInfo;

    public void setUtmInfo(DidipayUtmInfo utmInfo) {
        this.utmInfo = utmInfo;
    }

    /**
     * 支付渠道信息，有效性检验
     *
     * <p>未设置时，依次从 {@link #sourceApp}、{@link #sourceScene}、{@link #sourceChannel} 或 {@link #extInfo} 中构建。
     */
    public DidipayUtmInfo getUtmInfo() {
        // A value that was set or built earlier is returned at once, so when a build succeeds the
        // fallback log and report happen at most once per object.
        if (utmInfo != null) {
            return utmInfo;
        }

        // The deprecated fields win over extInfo: a non-empty sourceApp is enough, and scene or
        // channel may still be null; this path sets no channel id.
        if (!TextUtils.isEmpty(sourceApp)) {
            utmInfo = new DidipayUtmInfo.Builder().setApp(sourceApp)
                    .setScene(sourceScene)
                    .setChannel(sourceChannel)
                    .build();
            DidipayLog.warn(TAG, "UtmInfo not valid: create from deprecated field, " + utmInfo.toString());
            DidipayReport.create("DiDiPay utmInfo not valid", "create from deprecated field", utmInfo.toString()).report();
        } else if (extInfo != null && !TextUtils.isEmpty(extInfo.get("utmSource"))) {
            utmInfo = new DidipayUtmInfo.Builder().setApp(extInfo.get("utmSource"))
                    .setScene(extInfo.get("utmMedium"))
                    .setChannel(extInfo.get("utmCampaign"))
                    .setChannelId(extInfo.get("channelId"))
                    .build();
            DidipayLog.warn(TAG, "UtmInfo not valid: create from extInfo, " + utmInfo.toString());
            DidipayReport.create("DiDiPay utmInfo not valid", "create from extInfo", utmInfo.toString()).report();
        } else {
            DidipayLog.warn(TAG, "UtmInfo not valid: not assigned");
            DidipayReport.create("DiDiPay utmInfo not valid", "utmInfo not assigned", "").setThrowable(new IllegalArgumentException()).report();
        }

        return utmInfo;
    }
}
