/*
 * Lets page script start a share described by its JSON fields and learn the outcome. shareToWechat
 * copies title, content, url, icon and type into a OneKeyShareInfo fixed to the WeChat platform.
 * It adds appId, path and two constant flags to the extra map, then passes the object with a
 * listener to com.didi.onekeyshare.c.b_2. Each listener method fills a shared result map with
 * share_result and channel and forwards it as JSON to the script callback.
 */
package com.bralavan.chengxin.core.hybird.hybird.JSBridgeModule;

import com.didi.onehybrid.b.ExportedMethod;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.bralavan.chengxin.core.utils.ShareUtils;
import com.bralavan.chengxin.core.hybird.utils.ModuleName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ModuleName(value = "ShareModule")
public class ShareModule extends AbstractHybridModule {
    public ShareModule(BridgeContext bridge) {
        super(bridge);
    }

    /**
     * 分享参数： title , content , url , icon , type , appId , path
     * callback {
     * share_result // 分享执行结果
     * channel // 分享的渠道名称
     * }
     */
    @ExportedMethod(names = "openSharePage")
    public void shareToWechat(JSONObject data, final CallbackFunction callback) {
        // A null payload ends the call with no share and no callback.
        if (data == null) {
            return;
        }

        //构造分享信息对象
        OneKeyShareInfo shareInfo = new OneKeyShareInfo();
        // The platform is fixed here whatever the payload says, and missing string fields become
        // empty strings rather than null.
        shareInfo.platform = SharePlatform.WXCHAT_PLATFORM;
        shareInfo.title = data.optString("title", "");
        shareInfo.content = data.optString("content", "");
        shareInfo.url = data.optString("url", "");
        shareInfo.imageUrl = data.optString("icon", "");
        shareInfo.type = data.optString("type", "");
        shareInfo.smsMessage = "";

        shareInfo.extra = new HashMap<>();
        shareInfo.extra.put("appId", data.optString("appId", ""));
        shareInfo.extra.put("path", data.optString("path", ""));
        shareInfo.extra.put("withShareTicket", "1");
        shareInfo.extra.put("miniprogramType", "0");

        // One map serves all listener methods, so a later call overwrites the share_result and
        // channel set by an earlier one.
        final Map<String, Object> resultMap = new HashMap<>();

        //调用分享
        com.didi.onekeyshare.c.b_2.a(getActivity(), shareInfo, new com.didi.onekeyshare.callback.a_2.b_2() {
            @Override
            public void a(SharePlatform platform) {
                // This path reports share_result as the string "0" and falls back to an empty
                // channel name when no platform is given.
                resultMap.put("share_result", "0");
                if (platform != null) {
                    resultMap.put("channel", platform.platformName());
                } else {
                    resultMap.put("channel", "");
                }
                if (callback != null) {
                    callback.onCallBack(new JSONObject(resultMap));
                }
            }

            @Override
            public void b(SharePlatform platform) {
            }

            @Override
            public void a(SharePlatform platform, int errCode) {
                // Here share_result is stored as the raw integer errCode rather than a string, so
                // the script sees a number.
                resultMap.put("share_result", errCode);
                if (platform != null) {
                    resultMap.put("channel", platform.platformName());
                } else {
                    resultMap.put("channel", errCode);
                }

                if (callback != null) {
                    callback.onCallBack(new JSONObject(resultMap));
                }
            }

            @Override
            public void c(SharePlatform platform) {
                resultMap.put("share_result", "2");
                if (platform != null) {
                    resultMap.put("channel", platform.platformName());
                } else {
                    resultMap.put("channel", "");
                }
                if (callback != null) {
                    callback.onCallBack(new JSONObject(resultMap));
                }
            }
        });

        // Called once the share call returns, whether or not a listener method has fired yet.
        ShareUtils.onShareStarted();
    }
}
