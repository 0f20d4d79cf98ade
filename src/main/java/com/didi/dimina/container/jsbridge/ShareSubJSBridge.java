/*
 * Connects a mini app's share calls to the native one-key share SDK along two paths.
 * showShareEntrance turns the "buttons" array into ShareChannel entries with assembleChannel,
 * converts them to OneKeyShareInfo with toShareInfos, and shows a share panel. That panel is kept
 * in shareFragment so hideShareEntrance can dismiss it. The per-platform methods pass flat params
 * to share(), which builds a single OneKeyShareModel, opens ShareApi directly, and reports back
 * through sendShareResult using names rewritten by mapPlatformName. Both paths use the same key
 * fallbacks (share_x first, then x) and the same rule for image-type shares.
 */
package com.didi.dimina.container.jsbridge;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.onekeyshare.OneKeyShareModel;
import cn.sharesdk.onekeyshare.ShareApi;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.jsbridge.share.ShareChannel;
import com.didi.dimina.container.util.DiminaLog;
import com.didi.dimina.container.util.JsonUtil2;
import com.didi.dimina.webview.callback.JsCallback;
import com.didi.onekeyshare.OneKeyShare;
import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.util.QqPlatform;
import com.didi.onekeyshare.util.QzonePlatform;
import com.didi.onekeyshare.util.WeChatMomentsPlatform;
import com.didi.onekeyshare.util.WeChatPlatform;
import com.didi.onekeyshare.view.fragment.ShareFragment;
import com.didi.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareSubJSBridge {

    /**
     * Must be a FragmentActivity at runtime, because showShareEntrance casts it; any other
     * Activity subclass makes that call throw ClassCastException.
     */
    private final Activity activity;
    private final DMMina miniApp;

    /**
     * Set only by showShareEntrance and never reset to null here, so once any panel has been
     * shown, hideShareEntrance takes its success branch even if the user has already closed the
     * panel.
     */
    private ShareFragment shareFragment;

    public ShareSubJSBridge(Activity activity, DMMina miniApp) {
        DiminaLog.logInfo("ShareSubJSBridge");
        this.activity = activity;
        this.miniApp = miniApp;
    }

    /**
     * Replies once per panel outcome: success true when a platform completes, success false on
     * error or cancel. Dismissing the panel alone sends nothing to the callback.
     */
    public void showShareEntrance(JSONObject params, JsCallback callback) {
        DiminaLog.logInfo("ShareSubJSBridge showShareEntrance");
        List<ShareChannel> shareChannels = assembleChannel(params);
        ArrayList<OneKeyShareInfo> share = toShareInfos(shareChannels);
        shareFragment = OneKeyShare.showShareView((FragmentActivity) activity, share, new ShareCallback.ShareCompleteListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onComplete(SharePlatform platform) {
                JSONObject result = new JSONObject();
                JsonUtil2.putBoolean(result, "success", true);
                callback.onResult(result);
            }

            @Override
            public void onError(SharePlatform platform) {
                JSONObject result = new JSONObject();
                JsonUtil2.putBoolean(result, "success", false);
                callback.onResult(result);
            }

            @Override
            public void onCancel(SharePlatform platform) {
                JSONObject result = new JSONObject();
                JsonUtil2.putBoolean(result, "success", false);
                callback.onResult(result);
            }
        });
    }

    /**
     * Reports success false only when no panel was ever shown; otherwise it dismisses with state
     * loss allowed and reports success true.
     */
    public void hideShareEntrance(JSONObject params, JsCallback callback) {
        DiminaLog.logInfo("ShareSubJSBridge hideShareEntrance");
        JSONObject result = new JSONObject();
        if (shareFragment != null) {
            JsonUtil2.putBoolean(result, "success", true);
            shareFragment.dismissAllowingStateLoss();
        } else {
            JsonUtil2.putBoolean(result, "success", false);
        }
        callback.onResult(result);
    }

    /**
     * Each of these entry points differs only in the platform name handed to share(); that name
     * later drives the image rule and the channel name in the result.
     */
    public void shareWeixinTimeline(JSONObject params, JsCallback callback) {
        DiminaLog.logInfo("ShareSubJSBridge shareWeixinTimeline");
        share(WeChatMomentsPlatform.WECHAT_MOMENTS_NAME, params, callback);
    }

    public void shareWeixinAppmsg(JSONObject params, JsCallback callback) {
        DiminaLog.logInfo("ShareSubJSBridge shareWeixinAppmsg");
        share(WeChatPlatform.WECHAT_NAME, params, callback);
    }

    public void shareAlipayFriend(JSONObject params, JsCallback callback) {
        DiminaLog.logInfo("ShareSubJSBridge shareAlipayFriend");
        // The literal "ALIPAY_FRIENDS" here and "ALIPAY_TIMELINE" below must match the checks in
        // share() and mapPlatformName, or the Alipay image handling and name mapping stop
        // applying.
        share("ALIPAY_FRIENDS", params, callback);
    }

    public void shareAlipayLife(JSONObject params, JsCallback callback) {
        DiminaLog.logInfo("ShareSubJSBridge shareAlipayLife");
        share("ALIPAY_TIMELINE", params, callback);
    }

    public void shareQqAppmsg(JSONObject params, JsCallback callback) {
        DiminaLog.logInfo("ShareSubJSBridge shareQqAppmsg");
        share(QqPlatform.QQ_NAME, params, callback);
    }

    public void shareQzone(JSONObject params, JsCallback callback) {
        DiminaLog.logInfo("ShareSubJSBridge shareQzone");
        share(QzonePlatform.QZONE_NAME, params, callback);
    }

    public void shareMessage(JSONObject params, JsCallback callback) {
        DiminaLog.logInfo("ShareSubJSBridge shareMessage");
        share(SharePlatform.SYSTEM_MESSAGE.platformName(), params, callback);
    }

    public void shareSinaWeibo(JSONObject params, JsCallback callback) {
        DiminaLog.logInfo("ShareSubJSBridge shareSinaWeibo");
        share(SharePlatform.WEIBO_PLATFORM.platformName(), params, callback);
    }

    /**
     * 组装shareChannel
     */
    public static List<ShareChannel> assembleChannel(JSONObject params) {
        // Returns an empty list when "buttons" is missing or not an array. Entries that are not
        // objects, and types that ShareChannel.findByType does not recognise, are skipped, so the
        // result can be shorter than the input.
        DiminaLog.logInfo("ShareSubJSBridge assembleChannel");
        params.optJSONObject("entrance");
        JSONArray buttons = params.optJSONArray("buttons");

        List<ShareChannel> channels = new ArrayList<>();
        if (buttons != null) {
            for (int i = 0; i < buttons.length(); i++) {
                JSONObject button = buttons.optJSONObject(i);
                if (button != null) {
                    String type = button.optString("type", "");
                    ShareChannel channel = ShareChannel.findByType(type);
                    if (channel != null) {
                        channel.type = type;
                        String name = button.optString("name", "");
                        channel.name = name;
                        String icon = button.optString("icon", "");
                        channel.icon = icon;
                        String redirectUrl = button.optString("redirect_url", "");
                        channel.redirectUrl = redirectUrl;
                        // Without a "data" object the channel is still added, keeping whatever
                        // shareModel findByType gave it, unchanged.
                        JSONObject data = button.optJSONObject("data");
                        OneKeyShareModel shareModel = channel.shareModel;
                        if (data != null) {
                            //分享url
                            String url = data.optString("share_url", "");
                            // Prefers share_url and falls back to url; e.g. {"url":"a"} gives "a",
                            // and {"share_url":"b","url":"a"} gives "b".
                            if (TextUtils.isEmpty(url)) url = data.optString("url", "");
                            //分享小图标url
                            String shareIconUrl = data.optString("share_icon_url", "");
                            if (TextUtils.isEmpty(shareIconUrl))
                                shareIconUrl = data.optString("icon", "");
                            //分享图片url
                            String shareImgUrl = data.optString("share_img_url", "");
                            if (TextUtils.isEmpty(shareImgUrl))
                                shareImgUrl = data.optString("img", "");
                            String shareTitle = data.optString("share_title", "");
                            if (TextUtils.isEmpty(shareTitle))
                                shareTitle = data.optString("title", "");
                            String shareContent = data.optString("share_content", "");
                            if (TextUtils.isEmpty(shareContent))
                                shareContent = data.optString("content", "");
                            // Content falls back twice: share_content, then content, then
                            // dcommand_content, so the first non-empty one of the three wins.
                            if (TextUtils.isEmpty(shareContent))
                                shareContent = data.optString("dcommand_content", "");
                            // The SMS text falls back to content, not share_content, so it can
                            // differ from shareContent when only share_content is given.
                            String smsMessage = data.optString("sms_message", "");
                            if (TextUtils.isEmpty(smsMessage))
                                smsMessage = data.optString("content", "");
                            // optString without a default yields an empty string for a missing
                            // key, so bizType and bigImageUrl are never null here.
                            String bizType = data.optString("type");
                            String bigImageUrl = data.optString("image");
                            HashMap<String, String> extra = null;
                            JSONObject extraObj = data.optJSONObject("ext");
                            // Copies only these four keys, renaming programType to
                            // miniprogramType; any key absent from ext becomes an empty string
                            // rather than being omitted.
                            if (null != extraObj) {
                                extra = new HashMap<>();
                                extra.put("appId", extraObj.optString("appId"));
                                extra.put("path", extraObj.optString("path"));
                                extra.put("miniprogramType", extraObj.optString("programType"));
                                extra.put("withShareTicket", extraObj.optString("withShareTicket"));
                            }
                            // Image rule, e.g. type "image" with image "p.png": for an Alipay
                            // platform, url and shareImgUrl both become "p.png"; for other
                            // platforms only shareImgUrl does. For any other type, bigImageUrl is
                            // replaced by the icon URL, so the icon takes priority over img.
                            if (!TextUtils.isEmpty(bizType) && "image".equals(bizType)) {
                                if (shareModel != null && ("ALIPAY_FRIENDS".equals(shareModel.getPlatform())
                                        || "ALIPAY_TIMELINE".equals(shareModel.getPlatform()))) {
                                    url = bigImageUrl;
                                    shareImgUrl = url;
                                } else {
                                    shareImgUrl = bigImageUrl;
                                }
                            } else {
                                bigImageUrl = shareIconUrl;
                            }
                            if (shareModel != null) {
                                shareModel.url = url;
                                // Uses bigImageUrl unless it is empty. For a non-image share with
                                // icon "i" and img "g", imgUrl is "i"; with no icon it falls back
                                // to "g".
                                shareModel.imgUrl = !TextUtils.isEmpty(bigImageUrl) ? bigImageUrl : shareImgUrl;
                                shareModel.title = shareTitle;
                                shareModel.content = shareContent;
                                channel.shareModel = shareModel;
                                shareModel.smsMessage = smsMessage;
                                shareModel.type = bizType;
                                shareModel.extra = extra;
                            }
                        }

                        channels.add(channel);
                    }
                }
            }
        }
        return channels;
    }

    private void share(String platform, JSONObject params, JsCallback callback) {
        // The ternary picks which key to read: share_url when it is non-empty, otherwise url. The
        // same pattern applies to the icon, image, title and content below. Unlike
        // assembleChannel, no SMS message is read on this path.
        String url = params.optString(TextUtils.isEmpty(params.optString("share_url", "")) ? "url" : "share_url", "");
        String shareIconUrl = params.optString(TextUtils.isEmpty(params.optString("share_icon_url", "")) ? "icon" : "share_icon_url", "");
        String shareImgUrl = params.optString(TextUtils.isEmpty(params.optString("share_img_url", "")) ? "img" : "share_img_url", "");
        String shareTitle = params.optString(TextUtils.isEmpty(params.optString("share_title", "")) ? "title" : "share_title", "");
        String shareContent = params.optString(TextUtils.isEmpty(params.optString("share_content", "")) ? "content" : "share_content", "");
        if (TextUtils.isEmpty(shareContent))
            shareContent = params.optString("dcommand_content", "");
        String bizType = params.optString("type");
        String bigImageUrl = params.optString("image");
        HashMap<String, String> extra = null;
        JSONObject extraObj = params.optJSONObject("ext");
        if (null != extraObj) {
            extra = new HashMap<>();
            extra.put("appId", extraObj.optString("appId"));
            extra.put("path", extraObj.optString("path"));
            extra.put("miniprogramType", extraObj.optString("programType"));
            extra.put("withShareTicket", extraObj.optString("withShareTicket"));
        }

        // Same image rule as assembleChannel, but it is decided by the platform argument rather
        // than by a model's platform.
        if (!TextUtils.isEmpty(bizType) && "image".equals(bizType)) {
            if ("ALIPAY_FRIENDS".equals(platform) || "ALIPAY_TIMELINE".equals(platform)) {
                url = bigImageUrl;
                shareImgUrl = url;
            } else {
                shareImgUrl = bigImageUrl;
            }
        } else {
            bigImageUrl = shareIconUrl;
        }
        // A fresh model is built for each call, so settings from one share never carry over to the
        // next.
        OneKeyShareModel model = new OneKeyShareModel(platform);
        model.title = shareTitle;
        model.content = shareContent;
        model.imgUrl = !TextUtils.isEmpty(bigImageUrl) ? bigImageUrl : shareImgUrl;
        model.url = url;
        model.type = bizType;
        model.extra = extra;
        // A single result object is shared by all callbacks, which are expected to fire once per
        // share.
        final JSONObject result = new JSONObject();
        ShareApi.show(activity, model, new ShareCallback.ShareErrorCallback() {
            @Override
            public void onComplete(SharePlatform sharePlatform) {
                // Type 0 marks completion; mapPlatformName turns the internal platform name into
                // the channel value sent to JS.
                sendShareResult(platform, result, callback, 0);
            }

            // The overload without an error code sends no reply; only the overload with errCode
            // reports the failure.
            @Override
            public void onError(SharePlatform sharePlatform) {

            }

            @Override
            public void onCancel(SharePlatform sharePlatform) {
                // Type 2 marks cancellation. Since no errCode is passed, it still reports success
                // true, with share_result 2 inside data.
                sendShareResult(platform, result, callback, 2);
            }

            @Override
            public void onError(SharePlatform sharePlatform, int errCode) {
                sendShareResult(platform, result, callback, 1, errCode);
            }
        });
    }

    /**
     * 分享结果
     *
     * @param type 0 成功，1 出错（带错误码），2 取消
     */
    public void sendShareResult(String platform, JSONObject result, JsCallback jsCallback, int type) {
        sendShareResult(platform, result, jsCallback, type, null);
    }

    /**
     * With errCode present, the result holds success false plus code, and data is left out.
     * Otherwise it holds success true and data {share_result, channel}, whatever the type value.
     */
    public void sendShareResult(String platform, JSONObject result, JsCallback jsCallback, int type, Integer errCode) {
        JSONObject data = new JSONObject();
        JsonUtil2.putInt(data, "share_result", type);
        platform = mapPlatformName(platform);
        JsonUtil2.putObject(data, "channel", platform);
        if (errCode != null) {
            JsonUtil2.putObject(result, "code", errCode);
            JsonUtil2.putBoolean(result, "success", false);
        } else {
            JsonUtil2.putBoolean(result, "success", true);
            JsonUtil2.putObject(result, "data", data);
        }
        // A null callback is allowed; the result is then built but not delivered.
        if (jsCallback != null) jsCallback.onResult(result);
    }

    /**
     * Maps known internal names to lower-case channel ids, e.g. "WechatMoments" to
     * "wechat_timeline" and "MESSENGER" to "fb_messager". Any other value, including null, is
     * returned unchanged, and matching is case-sensitive.
     */
    public static String mapPlatformName(String platform) {
        if ("Wechat".equals(platform)) {
            platform = "wechat";
        } else if ("WechatMoments".equals(platform)) {
            platform = "wechat_timeline";
        } else if ("QQ".equals(platform)) {
            platform = "qq";
        } else if ("QZone".equals(platform)) {
            platform = "qq_zone";
        } else if ("ALIPAY_FRIENDS".equals(platform)) {
            platform = "alipay_friends";
        } else if ("ALIPAY_TIMELINE".equals(platform)) {
            platform = "alipay_timeline";
        } else if ("FACEBOOK".equals(platform)) {
            platform = "facebook";
        } else if ("MESSENGER".equals(platform)) {
            platform = "fb_messager";
        } else if ("WHATSAPP".equals(platform)) {
            platform = "whats_app";
        } else if ("LINE".equals(platform)) {
            platform = "line";
        } else if ("Twitter".equals(platform)) {
            platform = "twitter";
        } else if ("Email".equals(platform)) {
            platform = "email";
        }
        return platform;
    }

    /**
     * 转换成oneKeyShareInfos
     */
    private ArrayList<OneKeyShareInfo> toShareInfos(List<ShareChannel> shareChannels) {
        // Produces one OneKeyShareInfo per channel, in the same order. A channel with a null
        // shareModel still yields an entry carrying only phone, SMS text and platform.
        ArrayList<OneKeyShareInfo> oneKeyShareInfos = new ArrayList<>();
        for (ShareChannel shareChannel : shareChannels) {
            OneKeyShareModel shareMode = shareChannel.shareModel;
            OneKeyShareInfo shareInfo = new OneKeyShareInfo();
            if (shareMode != null) {
                shareInfo.content = shareMode.content;
                shareInfo.imageData = shareMode.bitmap;
                shareInfo.imagePath = shareMode.imgPath;
                shareInfo.imageUrl = shareMode.imgUrl;
                shareInfo.url = shareMode.url;
                shareInfo.title = shareMode.title;
                // The button's name becomes customName, which is the only channel label passed to
                // the share info.
                shareInfo.customName = shareChannel.name;
                shareInfo.smsMessage = shareMode.smsMessage;
                shareInfo.type = shareMode.type;
                shareInfo.extra = shareMode.extra;
            }
            shareInfo.phone = shareChannel.phone;
            // A non-empty channel-level SMS message overrides the one copied from the model.
            if (!StringUtils.isEmpty(shareChannel.smsMessage))
                shareInfo.smsMessage = shareChannel.smsMessage;
            // The platform is set only for types that ShareChannel reports as supported; otherwise
            // the info keeps its default platform value.
            if (ShareChannel.isSupported(shareChannel.type)) {
                shareInfo.platform = ShareChannel.platformOf(shareChannel.type);
            }
            oneKeyShareInfos.add(shareInfo);
        }
        return oneKeyShareInfos;
    }

}
