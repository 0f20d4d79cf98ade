/*
 * Reads the source's shipped config through BundleFiles, parses it as a DMConfigBean with
 * BundleJson, and reports the code to the callback on the caller's thread.
 */
package com.didi.dimina.container.bundle;

import com.didi.dimina.container.bundle.bean.DMConfigBean;
import com.didi.dimina.container.bundle.config.BundleFiles;
import com.didi.dimina.container.bundle.config.BundleJson;

/**
 * Checks the bundle config the app ships in its assets for a source: 0 when it is there and
 * readable, -405 otherwise.
 */
public class AssetChecker {

    private static final AssetChecker INSTANCE = new AssetChecker();

    public interface Callback {
        void onChecked(int code, Callback info);
    }

    public static AssetChecker getInstance() {
        return INSTANCE;
    }

    public void check(String source, String jsAppId, Callback callback) {
        String json = BundleFiles.readAsset(DmContextHelper.getAppContext(), source);
        // A missing asset, empty text, malformed json and the literal null all give -405.
        // DmContextHelper.setAppContext must have run before this call.
        int code = BundleJson.fromJson(json, DMConfigBean.class) == null ? -405 : 0;
        callback.onChecked(code, callback);
    }
}
