/*
 * Treats a page URL's host as a module name of the configured app and joins the URL's path onto
 * that module's folder.
 */
package com.didi.dimina.container.bundle;

import android.net.Uri;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.bundle.bean.DMModuleInfo;
import com.didi.dimina.container.util.MaitHelper;

import java.io.File;

/**
 * Maps a page's difile://MODULE/PATH URL to the file of that module as the module SDK installed the
 * app's current bundle (empty when it isn't installed).
 */
public class BundleResolver {

    private final DMConfig config;

    public BundleResolver(DMConfig config) {
        this.config = config;
    }

    public String getLocalPath(String url) {
        Uri uri = Uri.parse(url);
        DMModuleInfo module = MaitHelper.getModuleInfo3(config.engineConfig.appId, String.valueOf(uri.getHost()), null);
        if (module == null) {
            return "";
        }
        return new File(module.dirPath, uri.getPath() == null ? "" : uri.getPath()).getPath();
    }
}
