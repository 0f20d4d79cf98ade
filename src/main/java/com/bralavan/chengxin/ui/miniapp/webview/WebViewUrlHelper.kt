package com.bralavan.chengxin.ui.miniapp.webview

import android.net.Uri
import android.webkit.URLUtil

/**
 * 将网络 URL 编码为 `/shopping/webview/index?pageUrl=<Uri.encode(raw)>`，交给 webview 页面加载。
 *
 * 非网络 URL 原样返回，空白串返回空串。
 */
object WebViewUrlHelper {

    /**
     * 把 raw URL 转成 webview 页面可用的 URL。空白串返回空串。
     */
    @JvmStatic
    fun toWebViewUrl(uri: String): String {
        if (uri.isBlank()) return ""
        // Only http and https URLs are wrapped; the whole raw URL is percent-encoded so its own
        // query and fragment stay inside the single pageUrl parameter.
        return if (URLUtil.isNetworkUrl(uri)) {
            "/shopping/webview/index?pageUrl=" + Uri.encode(uri)
        } else {
            uri
        }
    }
}
