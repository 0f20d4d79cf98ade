/*
 * Resolves the web host and starts HybridActivity with an Intent that says which page to load and
 * how to present it. Each openWebView overload fills in defaults and forwards the call, ending in
 * the eleven-argument version, the only one that builds the Intent. The host is resolved once and
 * cached in a static field.
 */
package com.bralavan.chengxin.core.hybird.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.sdk.envsetbase.EnvPreferenceUtil;
import com.bralavan.chengxin.core.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.core.utils.AppUtils;
import com.bralavan.chengxin.core.utils.StringUtil;

public final class WebUtils {

    /**
     * Null until the first getWebHost call; after that it is only read.
     */
    private static String H5_HOME_URL;
    public static String DEF_H5_PATH_PRE = "/route/j/app/load/html#";
    private static String DEF_H5_HOME_URL = "https://web.example";

    public static String getWebHost() {
        // Only the first call resolves the host: the fixed default, replaced by the stored
        // test_cx_url preference when the b_2.a() call returns true and that stored value is
        // non-empty.
        if (H5_HOME_URL == null) {
            H5_HOME_URL = DEF_H5_HOME_URL;
            if (com.didi.sdk.envsetbase.b_2.a()) {
                String url = EnvPreferenceUtil.a(AppUtils.getAppContext(), "test_cx_url");
                if (!StringUtil.isEmpty(url)) {
                    H5_HOME_URL = url;
                }
            }
        }
        return H5_HOME_URL;
    }

    public static String getFullWebHost() {
        // The prefix ends in '#', so any path appended to this result lands in the URL fragment.
        return getWebHost() + DEF_H5_PATH_PRE;
    }

    public static void openWebView(Context context, String webUrl, boolean isResult) {
        // Forwards with an empty title and a null param; that chain then sets isExtraparam true
        // and turns on both the title bar and the go-back flag.
        openWebView(context, "", webUrl, null, isResult);
    }

    public static void openWebView(Context context, String webUrl, boolean isResult, boolean isWebTitle, boolean isNeedLogin) {
        // When login is required and the current user is a visitor, the login flow starts and the
        // page is not opened; otherwise the page opens with the go-back flag off.
        if (isNeedLogin && com.didi.unifylogin.api.UserInfoFacade.getUserInfo().isVisitor()) {
            com.didi.unifylogin.api.OneLoginFacade.getAction().startLogin(context);
        } else {
            openWebView(context, "", webUrl, null, null, null, isResult, false, null, isWebTitle, false);
        }
    }

    public static void openWebView(Context context, String webUrl, boolean isResult, boolean isWebTitle) {
        openWebView(context, webUrl, isResult, isWebTitle, false);
    }

    /**
     * 加载webview
     * @param context
     * @param title
     * @param webUrl
     * @param isResult 是否要返回原页面的结果
     */
    public static void openWebView(Context context, String title, String webUrl, boolean isResult) {
        openWebView(context, title, webUrl, null, isResult);
    }

    /**
     * 加载webview
     *
     * @param context
     * @param title
     * @param webUrl
     * @param param
     * @param isResult
     */
    public static void openWebView(Context context, String title, String webUrl, String param, boolean isResult) {
        // Sets isExtraparam to true and leaves both right-menu values unset.
        openWebView(context, title, webUrl, param, null, null, isResult, true);
    }

    public static void openWebView(Context context, String title, String webUrl, String param, String right_menu, String rightmenulink, boolean isResult, boolean isExtraparam) {
        openWebView(context, title, webUrl, param, right_menu, rightmenulink, isResult, isExtraparam, null);
    }

    /**
     * 加载webview
     *
     * @param context
     * @param title
     * @param webUrl  url
     * @param param   请求所需参数
     * @param intent
     */
    public static void openWebView(Context context, String title, String webUrl, String param, String right_menu, String rightmenulink, boolean isResult, boolean isExtraparam, Intent intent) {
        // The intent argument is passed on and set as the "webview_target" extra when non-null.
        openWebView(context, title, webUrl, param, right_menu, rightmenulink, isResult, isExtraparam, intent, true, true);
    }

    public static void openWebView(Context context, String webUrl) {
        // Unlike the chain above, this shortcut sends isExtraparam and hasGoBack as false while
        // keeping the title bar.
        openWebView(context, "", webUrl, null, null, null, false, false, null, true, false);
    }

    public static void openWebView(Context context, String title, String webUrl, String param, String right_menu, String rightmenulink, boolean isResult, boolean isExtraparam, Intent intent, boolean isWebTitle, boolean hasGoBack) {

        // An empty URL or a null context makes the call do nothing, with no error.
        if (!TextUtils.isEmpty(webUrl) && null != context) {
            Intent webIntent = new Intent(context, HybridActivity.class);
            webIntent.putExtra("webview_title", title);
            webIntent.putExtra("webview_url", webUrl);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            /*右上角文案，文案为空的时候不传递*/
            if (!TextUtils.isEmpty(right_menu)) {
                webIntent.putExtra("webview_right_menu", right_menu);
            }
            if (!TextUtils.isEmpty(rightmenulink)) {
                webIntent.putExtra("webview_right_menu_link", rightmenulink);
            }
            webIntent.putExtra("webview_has_title_bar", isWebTitle);
            webIntent.putExtra("webview_has_go_back", hasGoBack);

            if (null != intent) {
                webIntent.putExtra("webview_target", intent);
            }

            webIntent.putExtra("webview_extraparam", isExtraparam);

            // The param extra is put even when it is null, unlike the right-menu extras.
            webIntent.putExtra("webview_param", param);

            // isResult requires context to be an Activity, because it is cast; the result comes
            // back with request code 111.
            if (isResult) {
                ((Activity) context).startActivityForResult(webIntent, 111);
            } else {
                context.startActivity(webIntent);
            }
        }
    }

    /**
     * Private constructor: the class has only static members and is not instantiated.
     */
    private WebUtils() {

    }

    /**
     * 在url中追加时间戳参数 random
     * @param orgUrl
     * @return
     */
    private static String insertRandomToUrl(String orgUrl) {
        StringBuilder sb = new StringBuilder();
        Uri uri = Uri.parse(orgUrl);
        sb.append(uri.getScheme())
                .append(":")
                .append(uri.getSchemeSpecificPart())
                .append(StringUtil.isEmpty(uri.getQuery()) ? "?random=" : "&random=")
                .append(System.currentTimeMillis())
                .append(StringUtil.isEmpty(uri.getFragment()) ? "" : ("#" + uri.getFragment()));

        return sb.toString();
    }

}
