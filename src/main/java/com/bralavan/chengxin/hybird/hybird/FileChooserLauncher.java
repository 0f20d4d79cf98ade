package com.bralavan.chengxin.hybird.hybird;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * 文件选择器调用接口
 * 
 */
public interface FileChooserLauncher {

    /**
     * 打开文件选择器
     * 
     * @param webView WebView
     * @param filePathCallback 文件选择回调
     * @param chooser 文件选择器
     */
    void launchChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooser chooser);

}
