package com.didi.dimina.container.bundle.config;

import android.content.Context;

import java.io.File;

/**
 * File operations on the installed bundles.
 */
public class BundleFileOps {

    /** The bundle folder of an app under the app's files, or the root for an empty id. */
    public static File getBaseDir(Context context, String appId) {
        File root = new File(context.getFilesDir(), "dimina");
        return appId == null || appId.isEmpty() ? root : new File(root, appId);
    }
}
