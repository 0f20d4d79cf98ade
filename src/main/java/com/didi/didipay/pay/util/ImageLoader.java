/*
 * Passes the url and view straight to CxLogger's glide tool; nothing is checked or cached here.
 */
package com.didi.didipay.pay.util;

import android.widget.ImageView;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

/**
 * Loads a wallet icon from its url into a view, through the app's image loader.
 */
public class ImageLoader {

    public static void load(ImageView view, String url) {
        CxLogger.getGlideTool().load(url, view);
    }
}
