package com.didi.dimina.container.bundle;

import android.net.Uri;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.bundle.config.BundleFileOps;

import java.io.File;

/**
 * Maps a page's difile:// URL to the installed bundle file of its app.
 */
public class BundleResolver {

    private final DMConfig config;

    public BundleResolver(DMConfig config) {
        this.config = config;
    }

    public String getLocalPath(String url) {
        Uri uri = Uri.parse(url);
        String path = (uri.getHost() == null ? "" : uri.getHost()) + (uri.getPath() == null ? "" : uri.getPath());
        return new File(BundleFileOps.getBaseDir(config.context, config.engineConfig.appId), path).getPath();
    }
}
