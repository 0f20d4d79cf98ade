package com.didi.onehybrid.resource.offline;

import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the web engine's offline bundle store (com.didi.onehybrid, not served): files of
 * offline pages under one folder, by URL host and path. Off until a folder is set.
 */
public final class OfflineBundleManager {
    private static final OfflineBundleManager INSTANCE = new OfflineBundleManager();
    private static File root;

    public static OfflineBundleManager getInstance() {
        return INSTANCE;
    }

    /** Whether offline bundles are on. */
    public static boolean isEnabled() {
        return root != null && root.isDirectory();
    }

    public static void init(File folder) {
        root = folder;
    }

    /** The bundle file for a resource of the given page, or null. */
    public File getBundleFile(String pageUrl, String url) {
        if (!isEnabled() || url == null) return null;
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || uri.getPath() == null) return null;
        File file = new File(new File(root, uri.getHost()), uri.getPath());
        return file.isFile() ? file : null;
    }
}
