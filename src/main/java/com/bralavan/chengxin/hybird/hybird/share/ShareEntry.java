/*
 * fromJson turns one button object from the page into an entry. The platform is resolved to a
 * SharePlatform, whose name builds the OneKeyShareModel. Each field is read from its "share_" key
 * first and from the plain key when that is empty.
 */
package com.bralavan.chengxin.hybird.hybird.share;

import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OneKeyShareModel;

import com.didi.onekeyshare.entity.SharePlatform;

import org.json.JSONObject;

/**
 * One entry of a page's share panel: the platform the page names, the button text and the share
 * content.
 */
public class ShareEntry {
    public String platform;
    public String customName;
    public String phone;
    public String smsMessage;
    public OneKeyShareModel shareModel;

    /**
     * Reads a button of the page's share entrance: {"type", "name", "data": {"url" or
     * "share_url", "title" or "share_title", "content" or "share_content", "icon" or
     * "share_icon_url", "type", "sms_message", "phone"}}.
     */
    public static ShareEntry fromJson(JSONObject button) {
        ShareEntry entry = new ShareEntry();
        // A missing type or name becomes "".
        entry.platform = button.optString("type", "");
        entry.customName = button.optString("name", "");
        JSONObject data = button.optJSONObject("data");
        // Without a "data" object, shareModel, phone and smsMessage stay null.
        if (data != null) {
            // An unrecognised type still builds a model, using UNKNOWN's platformName.
            OneKeyShareModel model = new OneKeyShareModel(resolvePlatform(entry.platform).platformName());
            model.url = either(data, "share_url", "url");
            model.title = either(data, "share_title", "title");
            model.content = either(data, "share_content", "content");
            model.imgUrl = either(data, "share_icon_url", "icon");
            model.type = data.optString("type", "");
            entry.smsMessage = data.optString("sms_message", "");
            entry.phone = data.optString("phone", "");
            entry.shareModel = model;
        }
        return entry;
    }

    /**
     * An empty value under the first key falls back to the second. For example, share_url "" with
     * url "a" gives "a"; when both are missing the result is "".
     */
    private static String either(JSONObject data, String key, String fallback) {
        String value = data.optString(key, "");
        return TextUtils.isEmpty(value) ? data.optString(fallback, "") : value;
    }

    public static boolean isPlatformValid(String platform) {
        // True for any name resolvePlatform maps to something other than UNKNOWN.
        return resolvePlatform(platform) != SharePlatform.UNKNOWN;
    }

    /**
     * The page's channel names ("wechat", "wechat_timeline", "qq", "qzone") or a platform's own
     * name; UNKNOWN otherwise.
     */
    public static SharePlatform resolvePlatform(String platform) {
        // Null is answered before the switch, because switching on a null String throws.
        if (platform == null) {
            return SharePlatform.UNKNOWN;
        }
        switch (platform) {
            case "wechat":
                return SharePlatform.WXCHAT_PLATFORM;
            case "wechat_timeline":
                return SharePlatform.WXMOMENTS_PLATFORM;
            case "qq":
                return SharePlatform.QQ_PLATFORM;
            case "qzone":
                return SharePlatform.QZONE_PLATFORM;
            default:
                // Any other name goes to SharePlatform's own lookup.
                return SharePlatform.valueName(platform);
        }
    }
}
