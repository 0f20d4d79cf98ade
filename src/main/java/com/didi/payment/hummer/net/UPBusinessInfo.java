/*
 * Looks up a channel id for an app id in the parameters of a remote toggle's experiment, so the
 * mapping comes from configuration.
 */
package com.didi.payment.hummer.net;

import android.text.TextUtils;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

@Component
public class UPBusinessInfo {

    @JsMethod
    public static String getChannelIdByAppId(String appId) {
        // The result stays empty when the toggle is missing or disabled or has no experiment. An
        // empty or null app id instead yields a fixed message, and an unknown id yields the
        // getParam default string.
        String channelId = "";
        if (TextUtils.isEmpty(appId)) {
            channelId = "appid is null";
        } else {
            IToggle appVsChannel = Apollo.getToggle("cashier_appId_vs_channelId");
            if (appVsChannel != null && appVsChannel.allow()) {
                IExperiment appVsChannelPair = appVsChannel.getExperiment();
                if (appVsChannelPair != null) {
                    channelId = appVsChannelPair.getParam(appId, "can't find channelId by appId");
                }
            }
        }
        return channelId;
    }
}
