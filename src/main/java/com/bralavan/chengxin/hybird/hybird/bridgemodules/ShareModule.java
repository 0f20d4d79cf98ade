/*
 * Exposes sharing actions to the hybrid page: each @JsInterface method reads a JSON argument from
 * JavaScript, builds a share request, hands it to a share launcher and sends the outcome back
 * through the supplied CallbackFunction. openSharePage builds a OneKeyShareInfo for ShareLauncher.
 * The per-channel entries all go through shareToThirdParty, which builds a OneKeyShareModel for
 * ShareApi; createResultJson writes those results and normalises the channel through
 * getChannelName. launchWeChatMiniApp instead calls the WeChat open SDK directly, using the key
 * from AppKeyManager or the APP_KEY fallback. mContext is taken from the container once, at
 * construction, and later cast to Activity for ShareApi.
 */
package com.bralavan.chengxin.hybird.hybird.bridgemodules;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.AppKeyManager;
import cn.sharesdk.onekeyshare.OneKeyShareModel;
import cn.sharesdk.onekeyshare.ShareApi;

import com.didi.onehybrid.bridge.CallbackFunction;
import com.didi.onehybrid.bridge.JsInterface;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.util.WeChatMomentsPlatform;
import com.didi.onekeyshare.util.WeChatPlatform;
import com.didi.onekeyshare.wechat.ShareLauncher;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bralavan.chengxin.hybird.util.HybridPage;
import com.bralavan.chengxin.utils.EventReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@HybridPage(pageName = "ShareModule")
public class ShareModule extends AbstractHybridModule {
    /**
     * Fallback WeChat app id, used by launchWeixinApp only when AppKeyManager returns an empty
     * key; it is public and non-final, so other code can replace it before the bridge is called.
     */
    public static String APP_KEY = "YOUR_SHARE_WECHAT_APP_ID";
    /**
     * Captured once from the container's activity in the constructor; shareToThirdParty casts it
     * to Activity when calling ShareApi.show.
     */
    private Context mContext;


    public ShareModule(HybridContainer hybridContainer) {
        super(hybridContainer);
        mContext = hybridContainer.getActivity();
    }

    /**
     * 分享链接
     *
     * @param jsonObject {"type":,"title":,"content":,"url":,"icon":}
     */
    @JsInterface(value = "openSharePage")
    public void shareToWechat(JSONObject jsonObject,
                              CallbackFunction callback) {
        // A null argument ends the call without invoking the callback, so the page gets no reply.
        if (jsonObject == null) {
            return;
        }

        // shareType defaults to 1, so a missing key takes the mini-program branch; any other
        // value, such as 2, builds a plain web-page share.
        int type = jsonObject.optInt("shareType", 1);
        OneKeyShareInfo shareInfo = new OneKeyShareInfo();

        if (type == 1) {
            shareInfo.platform = SharePlatform.WXCHAT_PLATFORM;
            shareInfo.title = jsonObject.optString("title", "");
            shareInfo.content = jsonObject.optString("content", "");
            shareInfo.url = jsonObject.optString("url", "");
            shareInfo.imageUrl = jsonObject.optString("icon", "");
            shareInfo.type = jsonObject.optString("type", "");
            shareInfo.smsMessage = "";
            // Mini-program details travel in extra: appId and path come from the page, while
            // withShareTicket and miniprogramType are fixed to "1" and "0" whatever the input.
            shareInfo.extra = new HashMap<>();
            shareInfo.extra.put("appId", jsonObject.optString("appId", ""));
            shareInfo.extra.put("path", jsonObject.optString("path", ""));
            shareInfo.extra.put("withShareTicket", "1");
            shareInfo.extra.put("miniprogramType", "0");
        } else {
            shareInfo.platform = SharePlatform.WXCHAT_PLATFORM;
            shareInfo.title = jsonObject.optString("title", "");
            shareInfo.content = jsonObject.optString("content", "");
            shareInfo.url = jsonObject.optString("url", "");
            shareInfo.imageUrl = jsonObject.optString("icon", "");
            // The web branch ignores the page's type, appId and path, and leaves extra unset.
            shareInfo.type = "web";
            shareInfo.smsMessage = "";
        }

        // Raw map shared by all the callbacks below; each one writes share_result and channel into
        // it and then converts it to JSON.
        final Map map = new HashMap();
        ShareLauncher.show(getActivity(), shareInfo, new ShareCallback.ShareErrorCallback() {
            @Override
            public void onSuccess(SharePlatform sharePlatform) {
                map.put("share_result", "0");
                if (sharePlatform != null) {
                    map.put("channel", sharePlatform.platformName());
                } else {
                    map.put("channel", "");
                }
                if (callback != null) {
                    callback.onCallBack(new JSONObject(map));
                }
            }

            @Override
            public void onFailWithCode(SharePlatform sharePlatform, int i) {
                // Here share_result is the numeric failure code, and with no platform the code
                // also fills channel; e.g. code 5 with a null platform gives share_result 5 and
                // channel 5.
                map.put("share_result", i);
                if (sharePlatform != null) {
                    map.put("channel", sharePlatform.platformName());
                } else {
                    map.put("channel", i);
                }
                if (callback != null) {
                    callback.onCallBack(new JSONObject(map));
                }
            }

            // Failures reported without a code send no reply to the page.
            @Override
            public void onFail(SharePlatform sharePlatform) {

            }

            @Override
            public void onCancel(SharePlatform sharePlatform) {
                // Cancel is reported as share_result "2", alongside "0" for success.
                map.put("share_result", "2");
                if (sharePlatform != null) {
                    map.put("channel", sharePlatform.platformName());
                } else {
                    map.put("channel", "");
                }
                if (callback != null) {
                    callback.onCallBack(new JSONObject(map));
                }
            }
        });

        // Runs right after ShareLauncher.show returns, whatever the share's later outcome.
        EventReporter.reportWechatShareBridge();
    }

    @JsInterface(value = "launchWeChatMiniApp")
    public void launchWeixinApp(JSONObject jsonObject,
                                CallbackFunction callback) {
        // Null input returns silently; no path of this method invokes the callback.
        if (jsonObject == null) {
            return;
        }

        String path = jsonObject.optString("path", "");
        String userName = jsonObject.optString("userName", "");
        int type = jsonObject.optInt("miniprogramType", 0);
        String appId;
        // The mini-program is launched only when userName is non-empty; otherwise the call does
        // nothing.
        if (!TextUtils.isEmpty(userName)) {
            // Prefers the WeChat key registered with AppKeyManager and falls back to APP_KEY when
            // that key is null or empty.
            String key = AppKeyManager.getManager().getKey(getActivity(), SharePlatform.WXCHAT_PLATFORM);
            if (TextUtils.isEmpty(key)) {
                appId = APP_KEY;
            } else {
                appId = key;
            }
            // The false argument turns off signature checking in the WeChat SDK's API object.
            IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), appId, false);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;           // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = type;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }

    }

    @JsInterface(value = "shareWeixinAppmsg")
    public void shareWeixinAppmsg(JSONObject jsonObject,
                                  CallbackFunction callback) {
        checkBridgeInput("shareWeixinAppmsg", jsonObject);
        shareToThirdParty(WeChatPlatform.WECHAT_NAME, jsonObject, callback);
    }

    @JsInterface(value = "shareWeixinTimeline")
    public void shareWeixinTimeline(JSONObject jsonObject,
                                    CallbackFunction callback) {
        shareToThirdParty(WeChatMomentsPlatform.WECHAT_MOMENTS_NAME, jsonObject, callback);
    }

    @JsInterface(value = "saveImage")
    public void saveImage(JSONObject jsonObject, CallbackFunction callback) {
        // Saving an image reuses the share pipeline, with the save-image platform's name as the
        // channel.
        shareToThirdParty(SharePlatform.SAVEIMAGE_PLATFORM.platformName(), jsonObject, callback);
    }

    /**
     * @param channel      分享方式
     * @param jsonObject   分享参数，含有url、title、content、icon、img、type、image、ext
     * @param loadCallback 是否成功的回调
     */
    private void shareToThirdParty(final String channel, JSONObject jsonObject,
                                   final CallbackFunction loadCallback) {
        // One result object per call, filled by createResultJson when ShareApi reports back.
        final JSONObject result = new JSONObject();
        String shareIcon = "";
        // Each field prefers its share_-prefixed key when that key holds a non-empty string and
        // otherwise falls back to the plain key; e.g. share_url "" with url "u" gives "u", while
        // share_url "s" gives "s".
        String url = jsonObject.optString(TextUtils.isEmpty(jsonObject.optString("share_url", "")) ? "url" : "share_url", "");
        String icon = jsonObject.optString(TextUtils.isEmpty(jsonObject.optString("share_icon_url", "")) ? "icon" : "share_icon_url", "");
        String img = jsonObject.optString(TextUtils.isEmpty(jsonObject.optString("share_img_url", "")) ? "img" : "share_img_url", "");
        String shareUrl = url;
        String shareImg = img;
        String title = jsonObject.optString(TextUtils.isEmpty(jsonObject.optString("share_title", "")) ? "title" : "share_title", "");
        // Content takes dcommand_content first, then share_content, then content.
        String content = jsonObject.optString("dcommand_content", "");
        if (TextUtils.isEmpty(content)) {
            content = jsonObject.optString(TextUtils.isEmpty(jsonObject.optString("share_content", "")) ? "content" : "share_content", "");
        }

        // optString without a default yields an empty string for a missing key, so type and imgUrl
        // are never null.
        String type = jsonObject.optString("type");
        String imgUrl = jsonObject.optString("image");

        //扩展字段
        JSONObject extInfo = jsonObject.optJSONObject("ext");
        // extra stays null unless ext is a JSON object; ext's programType is passed on as
        // miniprogramType.
        HashMap<String, String> extra = null;
        if (extInfo != null) {
            extra = new HashMap<>();
            extra.put("appId", extInfo.optString("appId"));
            extra.put("path", extInfo.optString("path"));
            extra.put("miniprogramType", extInfo.optString("programType"));
            extra.put("withShareTicket", extInfo.optString("withShareTicket"));
        }

        // For image shares the picture comes from image; for the two listed channel names it also
        // replaces the link, and for any other channel only the picture changes. Non-image shares
        // keep url and img and make icon the preferred picture.
        if (!TextUtils.isEmpty(type) && "image".equals(type)) {
            if ("ALIPAY_FRIENDS".equals(channel) || "ALIPAY_TIMELINE".equals(channel)) {
                shareUrl = imgUrl;
                shareImg = shareUrl;
            } else {
                shareImg = imgUrl;
            }
        } else {
            shareIcon = icon;
        }

        OneKeyShareModel share = new OneKeyShareModel(channel);
        share.title = title;
        share.content = content;
        // An icon, set only for non-image shares, wins over shareImg; e.g. type "web" with icon ""
        // and img "p" sends "p", and an image share always sends shareImg.
        share.imgUrl = !TextUtils.isEmpty(shareIcon) ? shareIcon : shareImg;
        share.url = shareUrl;
        share.type = type;
        share.extra = extra;

        // Success sends share_result 0, cancel sends 2, and a coded failure sends 1 plus
        // error_code; a failure without a code sends nothing.
        ShareApi.show((Activity) mContext, share, new ShareCallback.ShareErrorCallback() {
            @Override
            public void onFailWithCode(SharePlatform sharePlatform, int i) {
                createResultJson(channel, result, loadCallback, 1, i);
            }

            @Override
            public void onSuccess(SharePlatform sharePlatform) {
                createResultJson(channel, result, loadCallback, 0);
            }

            @Override
            public void onFail(SharePlatform sharePlatform) {

            }

            @Override
            public void onCancel(SharePlatform sharePlatform) {
                createResultJson(channel, result, loadCallback, 2);
            }
        });
    }

    /**
     * Overload for outcomes without an error code, so error_code is left out of the reply.
     */
    public void createResultJson(String channel, JSONObject result,
                                 CallbackFunction loadCallback, int shareResult) {
        createResultJson(channel, result, loadCallback, shareResult, null);
    }

    public void createResultJson(String channel, JSONObject result,
                                 CallbackFunction loadCallback, int shareResult, Integer errCode) {
        // A JSONException is swallowed, so the callback still receives whatever fields were
        // written before it.
        try {
            result.put("share_result", shareResult);
            if (errCode != null) {
                result.put("error_code", errCode);
            }
            result.put("channel", getChannelName(channel));
        } catch (JSONException e) {
        }

        if (loadCallback != null)
            loadCallback.onCallBack(result);
    }

    /**
     * Maps the two WeChat platform names to the lower-case names the page expects and returns any
     * other value, including null, unchanged.
     */
    public static String getChannelName(String channel) {
        if ("Wechat".equals(channel)) {
            channel = "wechat";
        } else if ("WechatMoments".equals(channel)) {
            channel = "wechat_timeline";
        }
        return channel;
    }
}
