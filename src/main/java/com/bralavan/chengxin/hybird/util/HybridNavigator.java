/*
 * Opens pages in the in-app web container and decides whether a page URL is on the bridge
 * whitelist. The open methods form a chain of overloads. Each one fills in fixed defaults and
 * passes on to the next, until startHybridActivity packs every value into an Intent extra for
 * HybridActivity and starts it. isWhitelisted compares the URL's host with a comma-separated list
 * taken from a remote toggle, or from a built-in list when the toggle gives none, and reports a
 * monitor event for each URL it rejects. The only shared state is the static skipWhitelist flag,
 * which takes effect only in a debuggable build.
 */
package com.bralavan.chengxin.hybird.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.bralavan.chengxin.foundation.toolkit.ContextHolder;
import com.bralavan.chengxin.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.hybird.monitor.CxWebMonitorUtil;
import com.bralavan.chengxin.net.NetConfig;

import java.util.HashMap;
import java.util.Map;

public final class HybridNavigator {
    /**
     * When true and the build is debuggable, isWhitelisted accepts every URL without matching or
     * reporting.
     */
    private static boolean skipWhitelist;

    public static String getHostUrl(Context context) {
        String hostUrl = NetConfig.h5BaseUrl;

        return hostUrl;
    }

    public static String getPsgHtmlUrl(Context context) {
        // The path ends in "#", so any text appended to the result becomes the URL fragment of the
        // psgHtml route.
        return getHostUrl(context) + "/route/j/hh/app/load/psgHtml#";
    }

    public static void openUrl(Context context, String url, boolean removeCurPage, boolean useActionFeed) {
        // Opens with an empty title and no param; further down the chain, extraParam is set to
        // true and the right-hand menu is left empty.
        openUrlWithParam(context, "", url, null, removeCurPage, useActionFeed);
    }

    public static void openUrlWithParam(Context context, String title, String url, String param, boolean removeCurPage, boolean useActionFeed) {
        // No right-hand menu, and extraParam is fixed to true.
        openUrlWithMenu(context, title, url, param, null, null, removeCurPage, true, useActionFeed);
    }

    public static void openUrlWithMenu(Context context, String title, String url, String param, String menuTitle,
                                       String menuLink, boolean removeCurPage, boolean extraParam, boolean useActionFeed) {
        openUrlWithIntent(context, title, url, param, menuTitle, menuLink, removeCurPage, extraParam, null, useActionFeed);
    }

    public static void openUrlWithIntent(Context context, String title, String url, String param, String menuTitle,
                                         String menuLink, boolean removeCurPage, boolean extraParam, Intent targetIntent, boolean useActionFeed) {
        // targetIntent is passed on, and titles and back buttons are
        // always shown.
        openUrlFull(context, title, url, param, menuTitle, menuLink, removeCurPage, extraParam, targetIntent, true, true, useActionFeed);
    }

    /**
     * No title text, menu, target or extra param. A title bar is shown without a back button, and
     * startActivity is used because removeCurPage is false.
     */
    public static void openUrlSimple(Context context, String url, boolean useActionFeed) {
        openUrlFull(context, "", url, null, null, null, false, false, null, true, false, useActionFeed);
    }

    /**
     * 串入所有的可能的参数
     *
     * @param context
     * @param title            WebView的标题
     * @param url              WebView的url
     * @param param            WebView的param
     * @param menuTitle        WebView右上角菜单标题
     * @param menuLink         WebView右上角菜单链接
     * @param removeCurrenPage 是否以 startActivityForResult 打开
     * @param extraParam       WebView的extraParam
     * @param targetIntent     WebView的targetIntent
     * @param hasTitle         是否显示titleBar
     * @param hasBack          是否显示返回键
     * @param useActionFeed    是否需要使用ActionFeed返回
     */
    public static void openUrlFull(Context context, String title, String url, String param, String menuTitle,
                                   String menuLink, boolean removeCurrenPage, boolean extraParam, Intent targetIntent, boolean hasTitle, boolean hasBack, boolean useActionFeed) {
        // gotoMainActivity is always false on this path; only direct callers of
        // startHybridActivity can set it.
        startHybridActivity(context, title, url, param, menuTitle, menuLink, removeCurrenPage, extraParam,
                targetIntent, hasTitle, hasBack, useActionFeed, false);
    }

    public static void startHybridActivity(Context context, String title, String url, String param, String menuTitle,
                                           String menuLink, boolean removeCurrenPage, boolean extraParam, Intent targetIntent,
                                           boolean hasTitle, boolean hasBack, boolean useActionFeed, boolean gotoMainActivity) {
        // Nothing is started when url is empty or context is null, and the caller is not told.
        if (!TextUtils.isEmpty(url)) {
            if (context != null) {
                Intent i = new Intent(context, HybridActivity.class);
                i.putExtra("webview_title", title);
                i.putExtra("webview_url", url);
                // A non-Activity context has no task of its own, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                if (!(context instanceof Activity)) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Menu extras are added only when non-empty, so a missing key stands for no menu.
                if (!TextUtils.isEmpty(menuTitle)) {
                    i.putExtra("webview_right_menu", menuTitle);
                }
                if (!TextUtils.isEmpty(menuLink)) {
                    i.putExtra("webview_right_menu_link", menuLink);
                }

                i.putExtra("webview_has_title_bar", hasTitle);
                i.putExtra("webview_has_go_back", hasBack);

                if (targetIntent != null) {
                    i.putExtra("webview_target", targetIntent);
                }
                // These extras are written on every call, even when param is null.
                i.putExtra("webview_extraparam", extraParam);
                i.putExtra("webview_param", param);
                i.putExtra("action_feed", useActionFeed);
                i.putExtra("action_is_goto_home", gotoMainActivity);
                // When removeCurrenPage is true, the context must be an Activity, because it is
                // cast to start for a result with request code 111, which returns to that
                // Activity's onActivityResult.
                if (removeCurrenPage) {
                    ((Activity) context).startActivityForResult(i, 111);
                } else {
                    context.startActivity(i);
                }
            }
        }
    }

    /**
     * Returns true for the debug bypass or an empty url. Otherwise it returns true only when the
     * parsed host equals a whitelist entry exactly.
     */
    public static boolean isWhitelisted(String url) {
        if (ContextHolder.getInstance().getDebuggable() && skipWhitelist) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String host = UrlUtil.getHost(UrlUtil.parse(url), 1);
        String whiteList = null;
        // A non-empty "whitelist" parameter from the toggle's experiment replaces the built-in
        // list entirely instead of adding to it.
        IToggle config = Apollo.getToggle("cxyx_apollo_bridge_whiteList");
        if (config != null && config.getExperiment() != null) {
            whiteList = config.getExperiment().getParam("whitelist", "");
        }

        // The built-in list is used when the toggle or its experiment is missing, or when the
        // parameter is empty.
        if (TextUtils.isEmpty(whiteList)) {
            whiteList = "alpha.example, 10.96.89.62:8066, portal.alpha.example, www.bravo.example, www.alpha.example, www.test.bravo.example, www-test.bravo.example, alpha.example, charlie.example, delta.example, echo.example, foxtrot.example, golf.example, hotel.example, india.example, juliet.example, kilo.example, lima.example, mike.example, november.example, bravo.example, oscar.example, papa.example, quebec.example, romeo.example, sierra.example, tango.example, uniform.example, victor.example, map.qq.com, gtimg.com, mobile.whiskey.example, xray.example, content.yankee.example, apps.alpha.example, zulu.example, www.ride.example, cdn.ride.example,shop.example, mall.store.example, qa.store.example, ride.example, market.example";
        }

        if (!TextUtils.isEmpty(whiteList)) {
            // All whitespace is stripped before splitting, so "a.example, b.example" yields
            // "a.example" and "b.example". Matching uses String.equals, so an unlisted subdomain
            // of a listed host does not match.
            String[] adds = whiteList.replaceAll("\\s*", "").split(",");
            if (adds != null) {
                for (String tt : adds) {
                    if (host.equals(tt)) {
                        return true;
                    }
                }
            }
        }

        // Each rejected URL is reported under the illegal-bridge event with cur_url set, and then
        // false is returned.
        Map<String, Object> params = new HashMap<>();
        params.put("cur_url", url);
        CxWebMonitorUtil.reportUrlEvent("tech_cxyx_web_illegal_bridge", url, params);
        return false;
    }

}
