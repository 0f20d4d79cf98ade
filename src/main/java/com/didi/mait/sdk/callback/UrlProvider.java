/*
 * Maps an environment flag to endpoint strings: env 2 selects the global set and every other value
 * selects the CN set. The four static helpers cover the bundle config file URL, the upload
 * endpoint, its host and the bucket name. BundleConfigHelper uses the config URL, and
 * ModuleInstallTask uses the other three with its install type as the environment. They hold no
 * state.
 */
package com.didi.mait.sdk.callback;

import android.annotation.SuppressLint;
import android.text.TextUtils;

public class UrlProvider {

    @SuppressLint("SwitchIntDef")
    public static String getBundleConfigUrl(String appId, String channel, int sourceType, int env) {
        String prefix;
        if (env == 2) {
            prefix = "https://storage-global.example/mait-global/config/";
        } else {
            prefix = "https://storage-cn.example/mait/config/";
        }
        String url = "";
        String channelStr = "";
        // A null or empty channel leaves channelStr empty, so the file name gets no channel
        // suffix; otherwise the suffix is an underscore followed by the channel.
        if (!TextUtils.isEmpty(channel)) {
            channelStr = "_" + channel;
        }
        // sourceType: 2 稳定版, 3 预览版, 其余为普通版
        switch (sourceType) {
            // Any sourceType other than 2 or 3 gives the normal file: appId a1 with channel x
            // gives prefix + mait_a1_android_x.json, and with no channel it gives
            // mait_a1_android.json.
            default:
                url = prefix + String.format("mait_%s_android%s.json", appId, channelStr);
                break;
            case 2:
                // Stable adds _stable before the extension, for example
                // mait_a1_android_x_stable.json.
                url = prefix + String.format("mait_%s_android%s_stable.json", appId, channelStr);
                break;
            case 3:
                // Preview ignores the channel, so appId a1 always gives mait_a1_preview.json.
                url = prefix + String.format("mait_%s_preview.json", appId);
                break;
        }
        return url;
    }

    @SuppressLint("SwitchIntDef")
    public static String getUploadUrl(int env) {
        String url;
        if (env == 2) {
            url = "https://files-global.example/upload/getPublicUrls.node";
        } else {
            url = "https://files-cn.example/upload/getPublicUrls.node";
        }
        return url;
    }

    @SuppressLint("SwitchIntDef")
    public static String getStarHost(int env) {
        String url;
        if (env == 2) {
            url = "https://files-global.example";
        } else {
            url = "https://files-cn.example";
        }
        return url;
    }

    @SuppressLint("SwitchIntDef")
    public static String getBucketName(int env) {
        String url;
        if (env == 2) {
            // ModuleInstallTask uses this value as the channel when the bundle config has none.
            url = "mait-us-driver";
        } else {
            url = "packages";
        }
        return url;
    }
}
