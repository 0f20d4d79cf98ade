/*
 * Fetches a bundle config and resolves module download URLs. requestBundleConfig sends stable (2)
 * and preview (3) load types to an HTTP GET of a JSON file whose URL comes from UrlProvider. Every
 * other load type goes to an Apollo toggle, whose "config" parameter holds the JSON. Both paths
 * call ResultCallback with 0 and the parsed config, or with a negative code and null.
 * requestModulesUrls posts module keys and a channel to the upload endpoint and hands back the URL
 * list from the response's msg field.
 */
package com.didi.mait.sdk.install;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.callback.ResultCallback;
import com.didi.mait.sdk.callback.UrlProvider;
import com.didi.mait.sdk.http.Downloader;
import com.didi.mait.sdk.http.HttpCallback;
import com.didi.mait.sdk.http.HttpResult;
import com.didi.mait.sdk.http.S3Result;
import com.didi.mait.sdk.util.Logger;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BundleConfigHelper {

    /**
     * Dispatches on loadType; env only matters on the URL path, where it picks the global or CN
     * prefix. A null callback makes the Apollo path return at once, while the URL path still sends
     * the request and then ignores the reply.
     */
    @SuppressLint("SwitchIntDef")
    public static void requestBundleConfig(
        String appId,
        String channel,
        int loadType,
        int env,
        ResultCallback<BundleConfig> callback) {
        // loadType: 2 稳定版、3 预览版走url，其余走apollo
        switch (loadType) {
            default:
                loadBundleConfig(appId, channel, callback);
                break;
            case 2:
            case 3:
                // loadType is passed as UrlProvider's sourceType, so 3 builds the preview file
                // name without the channel.
                String configUrl = UrlProvider.getBundleConfigUrl(appId, channel, loadType, env);
                requestBundleConfigWithUrl(configUrl, callback);
                break;
        }
    }

    /**
     * Resolves the config from the Apollo toggle and reports 0 on success, -126 for unparseable
     * JSON, -125 when the experiment is missing, or falls through to the second lookup when the
     * toggle is not allowed.
     */
    private static void loadBundleConfig(String appId, String channel, ResultCallback<BundleConfig> callback) {
        if (callback == null) {
            return;
        }
        // Toggle key example: appId a1 with channel v1.2 gives mait_a1_android_v1_2; dots become
        // underscores, and an empty channel adds nothing.
        String apolloKey = "mait_"
            + appId
            + "_android"
            + (TextUtils.isEmpty(channel) ? "" : "_" + channel.replace(".", "_"));
        Logger.debug("BundleConfigHelper", "apolloName = " + apolloKey);
        IToggle apolloConfig = Apollo.getToggle(apolloKey);
        //已获取apollo配置，同步直接返回
        if (apolloConfig != null && apolloConfig.allow()) {
            Logger.debug("BundleConfigHelper", "sync apollo is allow");
            IExperiment apolloValue = apolloConfig.getExperiment();
            if (apolloValue != null) {
                String strConfig = apolloValue.getParam("config", "");
                Logger.debug("BundleConfigHelper", "sync apollo strConfig: " + strConfig);
                try {
                    // Gson returns null for an empty string, so an empty "config" parameter
                    // reports 0 with a null config; only malformed JSON reaches the -126 branch.
                    BundleConfig bundleConfig = new Gson().fromJson(strConfig, BundleConfig.class);
                    callback.onResult(0, bundleConfig);
                } catch (Exception e) {
                    Logger.debug("BundleConfigHelper", "sync apollo config is invalid");
                    callback.onResult(-126, null);
                }
            } else {
                Logger.debug("BundleConfigHelper", "sync apollo config is null");
                callback.onResult(-125, null);
            }
        } else {
            Logger.debug("BundleConfigHelper", "sync apollo is not allow");
            // When the first lookup is not allowed, the toggle is fetched again and passed on; the
            // handler reports -120 if it is still null or not allowed.
            handleAsyncApolloConfig(callback, Apollo.getToggle(apolloKey));
        }
    }

    /**
     * Uses the same parsing and result codes as the first branch (0, -126, -125), plus -120 for a
     * null or disallowed toggle. The raw ResultCallback type passes the config as a plain Object.
     */
    private static void handleAsyncApolloConfig(ResultCallback callback, IToggle apolloConfig) {
        //异步获取到apollo配置
        if (apolloConfig != null && apolloConfig.allow()) {
            Logger.debug("BundleConfigHelper", "async apollo is allow");
            IExperiment apolloValue = apolloConfig.getExperiment();
            if (apolloValue != null) {
                String strConfig = apolloValue.getParam("config", "");
                Logger.debug("BundleConfigHelper", "async apollo strConfig: " + strConfig);
                try {
                    BundleConfig bundleConfig = new Gson().fromJson(strConfig, BundleConfig.class);
                    callback.onResult(0, bundleConfig);
                } catch (Exception e) {
                    Logger.debug("BundleConfigHelper", "sync apollo config is invalid");
                    callback.onResult(-126, null);
                }
            } else {
                Logger.debug("BundleConfigHelper", "sync apollo config is null");
                callback.onResult(-125, null);
            }
        } else {
            Logger.debug("BundleConfigHelper", "async apollo is not allow");
            callback.onResult(-120, null);
        }
    }

    /**
     * Expects the response body wrapped as an HttpResult with the config in its data field. A
     * network failure and an unparseable body both map to -1.
     */
    private static void requestBundleConfigWithUrl(String configUrl, ResultCallback<BundleConfig> callback) {
        Logger.debug("BundleConfigHelper", "requestBundleConfigWithUrl, url = " + configUrl);
        Downloader.get(
            configUrl,
            new HttpCallback<String>() {
                @Override
                public void onSucceed(String result) {
                    if (callback != null) {
                        // The TypeToken keeps the generic argument, so Gson builds a BundleConfig
                        // for the data field rather than a map.
                        Type type = new TypeToken<HttpResult<BundleConfig>>() {}.getType();
                        // Malformed JSON is reported as -1. An HttpResult whose data is null
                        // still reports 0.
                        HttpResult<BundleConfig> httpResult = null;
                        try {
                            httpResult = new Gson().fromJson(result, type);
                        } catch (Exception e) {
                            Logger.error("BundleConfigHelper", "requestBundleConfigWithUrl, parse failed: " + e);
                        }
                        if (httpResult != null) {
                            callback.onResult(0, httpResult.data);
                        } else {
                            callback.onResult(-1, null);
                        }
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    Logger.error("BundleConfigHelper", "requestBundleConfigWithUrl, onFailed: " + e);
                    if (callback != null) {
                        callback.onResult(-1, null);
                    }
                }
            });
    }

    /**
     * Builds a JSON POST whose urls field holds the module keys, with the channel and isCustom set
     * to 1, and sends host as the referer header. Success requires a parsed S3Result with a
     * non-empty msg list. A parse error or a null or empty msg becomes onFailed with a
     * RuntimeException, while transport errors are passed through unchanged.
     */
    public static void requestModulesUrls(
        String url,
        String host,
        String channel,
        List<String> moduleKeys,
        HttpCallback<List<String>> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("referer", host);
        Map<String, Object> params = new HashMap<>();
        params.put("urls", moduleKeys);
        params.put("channel", channel);
        params.put("isCustom", 1);
        Downloader.post(
            url,
            headers,
            params,
            new HttpCallback<String>() {
                @Override
                public void onSucceed(String result) {
                    Logger.debug("BundleConfigHelper", "requestModulesUrls onSucceed, result: " + result);
                    // With a null callback the response is only logged.
                    if (callback != null) {
                        S3Result s3Result = null;
                        try {
                            s3Result = new Gson().fromJson(result, S3Result.class);
                        } catch (Exception e) {
                            Logger.error("BundleConfigHelper", "requestModulesUrls parse failed, e: " + e);
                        }
                        if (s3Result != null && s3Result.msg != null && !s3Result.msg.isEmpty()) {
                            callback.onSucceed(s3Result.msg);
                        } else {
                            callback.onFailed(new RuntimeException("request bundle url failed"));
                        }
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    Logger.error("BundleConfigHelper", "requestModulesUrls onFailed, e: " + e);
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                }
            });
    }
}
