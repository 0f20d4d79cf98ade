/*
 * Builds and sends web-page monitoring events. reportUrlEvent strips a URL to its route with
 * stripUrl and maps that route to a page-type code through UrlType. It then sends one event with
 * the URL, that code, the web cache switch, the current network state and any caller parameters.
 * The event goes out through two channels, the CxLogger event tool and a CxMonitor tracker. report
 * is the same call with no extra parameters.
 */
package com.bralavan.chengxin.hybird.monitor;

import com.didi.sdk.push.NetworkState;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.foundation.toolkit.ContextHolder;
import com.bralavan.chengxin.hybird.webcache.WebCacheConfig;
import com.bralavan.chengxin.monitor.CxMonitor;

import java.util.Map;

public class CxWebMonitorUtil {

    public static void report(String eventName, String url) {
        reportUrlEvent(eventName, url, null);
    }

    public static void reportUrlEvent(String eventName, String url, Map<String, Object> param) {
        String realUrl = stripUrl(url);
        String itemName = "other";
        if (realUrl != null) {
            // The first UrlType in declaration order whose path is a substring of the stripped URL
            // wins. With no match or a null URL the code stays "other"; for example
            // "/pages/mine/index" yields "4".
            for (UrlType type : UrlType.values()) {
                if (realUrl.contains(type.url)) {
                    itemName = type.value;
                    break;
                }
            }
        }

        // Both channels get the same keys and values, and the network state is read from the
        // application held by ContextHolder on every call.
        CxLogger.getOmegaTool().event(eventName)
                .put("cur_url", url)
                .put("url_type", itemName)
                .put("enable_cache", WebCacheConfig.getInstance().isCacheEnable() ? "1" : "0")
                .put("net_status", NetworkState.getTypeName(ContextHolder.getInstance().getApplication()))
                .put("status_text", NetworkState.getDetailedState(ContextHolder.getInstance().getApplication()))
                .putAll(param)
                .report();

        CxMonitor.createTracker(eventName)
                .addParam("cur_url", url)
                .addParam("url_type", itemName)
                .addParam("enable_cache", WebCacheConfig.getInstance().isCacheEnable() ? "1" : "0")
                .addParam("net_status", NetworkState.getTypeName(ContextHolder.getInstance().getApplication()))
                .addParam("status_text", NetworkState.getDetailedState(ContextHolder.getInstance().getApplication()))
                .addParams(param)
                .send();
    }

    public static String stripUrl(String url) {
        if (url == null) return null;
        if (url.contains("#")) {
            String[] spl = url.split("#", 2);
            url = spl[1];
        }
        if (url.contains("?")) {
            return url.split("\\?", 2)[0];
        }
        return url;
    }

    /**
     * Known route fragments and the code each one reports as url_type. The two goods-detail routes
     * share "5", and the first fragment in declaration order that matches wins.
     */
    private enum UrlType {
        // 加载页
        PAGE_LOADING("/pages/webLoadingPage/index", "1"),
        // 分类页
        PAGE_CLASSIFICATION("/pages/classification/classification/classification", "2"),
        // 购物车
        PAGE_SHOP_CART("/pages/shopCart/shopCart/shopCart", "3"),
        // 我的页
        PAGE_MINE("/pages/mine/index", "4"),
        // 商品详情
        PAGE_GOODS_ITEM("/shopping/goodsItem/index", "5"),
        PAGE_GOODS("/pages/goodsItem/goods/goods", "5"),
        // 切换组织
        PAGE_CHANGE_GROUP("/mine/changegroup/changegroup/index", "6"),
        // 创建订单
        PAGE_CREATE_ORDER("/order/createOrder/index", "7");

        /**
         * url is the fragment searched for in the stripped URL, and value is the code that is
         * sent.
         */
        String url;
        String value;

        UrlType(String url, String value) {
            this.url = url;
            this.value = value;
        }
    }

}
