package com.bralavan.chengxin.roma;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.didi.sdk.app.scheme.SchemeHandler;
import com.didi.sdk.app.scheme.SchemeInterceptor;
import com.didi.sdk.util.ReflectUtils;
import com.didichuxing.foundation.service.ServiceLoader;
import com.bralavan.chengxin.base.config.KeyConstants;
import com.bralavan.chengxin.base.login.LoginChecker;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.util.HybridNavigator;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.SchemeOpener;
import com.bralavan.chengxin.utils.EventReporter;
import com.bralavan.chengxin.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scheme router
 */

public class SchemeRouter {

    public static SchemeRouter getInstance() {
        return ReflectUtils.getInstance(SchemeRouter.class);
    }

    public void route(@NonNull Activity activity) {
        Intent intent = activity.getIntent();
        logMessage("CXPushHelper-> SchemeControllerabc roma");

        // The interceptor is asked before the data check, so it sees every non-null intent, even
        // one without data.
        if (!shouldHandle(activity, intent)) {
            return;
        }
        // 检查登录状态
        if (LoginChecker.getInstance().checkLogin(activity)) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null && "cxyx".equals(uri.getScheme())
                && "router".equals(uri.getHost())) {
            String path = uri.getPath();
            //primary key
            String primaryKey = uri.getQueryParameter("share_source_id");
            // Only non-empty values overwrite the key, so a link without share_source_id keeps the
            // value stored by an earlier link.
            if (!StringUtils.isEmpty(primaryKey)) {
                KeyConstants.primaryKey = primaryKey;
            }

            //secondary key
            String secondaryKey = uri.getQueryParameter("dchn");
            if (!StringUtils.isEmpty(secondaryKey)) {
                KeyConstants.secondaryKey = secondaryKey;
            }

            // The path must match exactly; a path such as "/web/" falls through to the last branch
            // and opens the whole link through SchemeOpener.
            if ("/web".equals(path)) {
                // Only a web page on a host the bridge trusts opens from a link.
                String webUrl = uri.getQueryParameter("webview_url");
                if (URLUtil.isNetworkUrl(webUrl) && HybridNavigator.isWhitelisted(webUrl)) {
                    HybridNavigator.openUrlSimple(activity, webUrl, false);
                }
            } else if("/pushbody".equals(path)){
                logMessage("CXPushHelper-> SchemeControllerabc pushbody");
                if(intent.getExtras()!=null) {
                    String pushMsg = intent.getExtras().getString("pushbody");
                    if(!TextUtils.isEmpty(pushMsg)) {
                        logMessage("CXPushHelper-> SchemeControllerabc pushMsg="+pushMsg);
                        JSONObject messageObject;
                        try {
                            messageObject = new JSONObject(pushMsg);
                            // getJSONObject throws when text_content is missing, which lands in
                            // the catch below. An action_type of 0, or a missing one (read as -1),
                            // opens nothing; only a positive value opens the action.
                            JSONObject message = messageObject.getJSONObject("text_content");
                            if (message != null && message.optInt("action_type", -1) > 0) {
                                String url = message.optString("action");
                                logMessage("CXPushHelper-> SchemeControllerabc url="+url);
                                if (!TextUtils.isEmpty(url)) {
                                    SchemeOpener.openUrl(activity, url);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Returning here skips both the pull report and the SchemeHandler
                            // dispatch, which every other path past the login check reaches.
                            return;
                        }
                    }
                }
            } else {
                SchemeOpener.openUrl(activity, uri.toString());
            }

            EventReporter.reportAppPull(uri.toString());
        }
        // This runs for every intent past the login check, whether or not it was a cxyx router
        // link.
        dispatchToScheme(activity, intent);
    }

    private boolean shouldHandle(Activity activity, Intent intent) {
        // Because && short-circuits, the interceptor only runs for a non-null intent, and the data
        // is checked last.
        return intent != null && !tryDidiScheme(activity, intent)
                && intent.getData() != null;
    }

    private boolean tryDidiScheme(Activity activity, Intent intent) {
        SchemeInterceptor interceptor = ServiceLoader.load(SchemeInterceptor.class).get();
        // A missing interceptor counts as not handled, so routing continues.
        return interceptor != null ? interceptor.handleIntent(activity, intent) : false;
    }

    private void dispatchToScheme(Activity activity, Intent intent) {
        ServiceLoader.load(SchemeHandler.class).get()
                .route(activity, intent);
    }

    /**
     * 写入消息日志
     */
    public static void logMessage(String message)
    {
        // All messages go to the info level under the one tag.
        CxLogger.getLogger().logInfo("CXMessageLog", message);
    }
}
