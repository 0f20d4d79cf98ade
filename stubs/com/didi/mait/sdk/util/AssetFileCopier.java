package com.didi.mait.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for the module SDK's asset copier (com.didi.mait, not served). */
public class AssetFileCopier {

    /** The assets folder without surrounding slashes; empty when none is given. */
    public static String getAssetsDir(String assetsDir) {
        if (TextUtils.isEmpty(assetsDir)) {
            return "";
        }
        String dir = assetsDir;
        while (dir.startsWith("/")) dir = dir.substring(1);
        while (dir.endsWith("/")) dir = dir.substring(0, dir.length() - 1);
        return dir;
    }

    /** Copies one asset file into dstDir under its own name. */
    public static boolean copy(Context context, String assetPath, String dstDir) {
        File target = new File(dstDir, new File(assetPath).getName());
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.error("AssetFileCopier", "copy " + assetPath + " failed: " + e);
            return false;
        }
    }
}
