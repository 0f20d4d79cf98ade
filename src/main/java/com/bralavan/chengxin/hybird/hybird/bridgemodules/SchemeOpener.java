/*
 * Routes a URL string to the matching opener. openUrl calls openUrlChecked without a login gate,
 * and openUrlChecked tries three paths in order: network URLs go to HybridNavigator, strings with
 * the prefix tested by isOneTravelScheme go to a system ACTION_VIEW intent, and anything else is
 * built as a DRouter request with a default scheme host extra.
 */
package com.bralavan.chengxin.hybird.hybird.bridgemodules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.drouter.api.DRouter;
import com.bralavan.chengxin.base.login.LoginChecker;
import com.bralavan.chengxin.hybird.util.HybridNavigator;
import com.bralavan.chengxin.utils.StringUtils;

public class SchemeOpener {

    public static void openUrl(Context context, String url) {
        openUrlChecked(context, url, false);
    }

    public static void openUrlChecked(Context context, String url, boolean checkLogin) {

        // When checkLogin is set and LoginChecker.checkLogin returns true, nothing is opened. This
        // runs before the empty check, so an empty URL can still trigger it.
        if (checkLogin) {
            if (LoginChecker.getInstance().checkLogin(context)) {
                return;
            }
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // URLUtil.isNetworkUrl accepts http and https URLs, so those never reach the router
        // branches below.
        if (URLUtil.isNetworkUrl(url)) {
            HybridNavigator.openUrlSimple(context, url, false);
        } else if (isOneTravelScheme(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Uri uri = Uri.parse(url);
            if (uri != null && "/web".equals(uri.getPath())) {
                String innerUrl = uri.getQueryParameter("webview_url");
                // A "/web" route carries the page to load in its webview_url query parameter,
                // which is copied into an extra of the same name for the routed screen; this
                // branch sends no broadcast.
                DRouter.build(url)
                        .putExtra("webview_url", innerUrl)
                        .putExtra("DRouter_start_activity_with_default_scheme_host", "cxyx://router")
                        .start(context);
            } else {
                // Any other route is started and then the same string is broadcast in-process
                // under scheme_handle_action with the extra scheme_uri, so local receivers see it
                // as well.
                DRouter.build(url)
                        .putExtra("DRouter_start_activity_with_default_scheme_host", "cxyx://router")
                        .start(context);
                Intent intent = new Intent("scheme_handle_action");
                intent.putExtra("scheme_uri", url);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(intent);
            }
        }
    }

    /**
     * 判断是否是onetravel scheme
     *
     * @param scheme 要判断的scheme
     * @return true表示是，反之false
     */
    private static boolean isOneTravelScheme(String scheme) {
        // Null or empty input never matches; otherwise only a case-sensitive prefix check is made.
        if (StringUtils.isEmpty(scheme)) {
            return false;
        }
        return scheme.startsWith("onetravel:");
    }

    public static String tabIdKey = "tabid";
    public static String urlKey = "Url";

}
