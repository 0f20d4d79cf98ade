/*
 * Every directory getter creates its folder as it returns the path, and getInstallDir gives the
 * same folder as getBundleDir. The read helpers turn a missing file or malformed JSON into null
 * instead of throwing.
 */
package com.didi.mait.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.mait.sdk.bean.BundleConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the module SDK's bundle helpers (com.didi.mait, not served): where bundles live
 * (files/mait/APP_ID/...), their config.json, and whether a module version is installed (its
 * folder carries the .SUCCESS mark the installer writes).
 */
public class BundleUtils {
    private static final String CONFIG = "config.json";

    public static String getSubDir(Context context, String appId, String name) {
        File dir = new File(context.getFilesDir(), "mait/" + appId + "/" + name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getBundleDir(Context context, String appId, int env) {
        return getSubDir(context, appId, "bundle_" + env);
    }

    public static String getInstallDir(Context context, String appId, int env) {
        return getBundleDir(context, appId, env);
    }

    public static String getDownloadDir(Context context, String appId, String type) {
        return getSubDir(context, appId, "download_" + type);
    }

    public static String getBundleZipDir(Context context, String appId, String type) {
        return getSubDir(context, appId, "zip_" + type);
    }

    public static BundleConfig readConfig(String dir) {
        try {
            return parse(new String(Files.readAllBytes(new File(dir, CONFIG).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }

    public static BundleConfig readBundleConfig(String bundleDir) {
        return readConfig(bundleDir);
    }

    public static BundleConfig readAssetsConfig(Context context, String assetsDir) {
        if (TextUtils.isEmpty(assetsDir)) {
            return null;
        }
        try (InputStream in = context.getAssets().open(assetsDir + "/" + CONFIG)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }

    private static BundleConfig parse(String json) {
        try {
            return new Gson().fromJson(json, BundleConfig.class);
        } catch (RuntimeException e) {
            Logger.error("BundleUtils", "invalid config: " + e);
            return null;
        }
    }

    public static boolean saveConfig(String dir, BundleConfig config) {
        new File(dir).mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, CONFIG))) {
            out.write(new Gson().toJson(config).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.error("BundleUtils", "saveConfig failed: " + e);
            return false;
        }
    }

    public static boolean saveBundleConfig(String dir, BundleConfig config) {
        return saveConfig(dir, config);
    }

    public static boolean isModuleInstalled(String bundleDir, String moduleName, String version) {
        return new File(bundleDir + "/" + moduleName + "/" + version, ".SUCCESS").exists();
    }

    /**
     * Only modules with lazy_download 0 must be installed. Unlike findModule, this needs
     * config.modules to be non-null.
     */
    public static boolean checkModulesInstalled(BundleConfig config, String bundleDir) {
        for (BundleConfig.Module module : config.modules) {
            if (module.lazy_download == 0 && !isModuleInstalled(bundleDir, module.moduleName, module.version)) {
                return false;
            }
        }
        return true;
    }

    public static BundleConfig.Module findModule(BundleConfig config, String moduleName) {
        if (config == null || config.modules == null) {
            return null;
        }
        for (BundleConfig.Module module : config.modules) {
            if (TextUtils.equals(module.moduleName, moduleName)) {
                return module;
            }
        }
        return null;
    }

    /**
     * Compares dotted versions part by part as numbers: "1.10" is newer than "1.9". A missing
     * version is older than any other.
     */
    public static int compareVersion(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return TextUtils.isEmpty(version1) ? (TextUtils.isEmpty(version2) ? 0 : -1) : 1;
        }
        String[] a = version1.split("\\.");
        String[] b = version2.split("\\.");
        // A non-numeric part counts as 0 and a missing part as 0, so "1.a" equals "1.0" and "1"
        // equals "1.0.0".
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parse(a[i], 0) : 0;
            long y = i < b.length ? parse(b[i], 0) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parse(String part, long fallback) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
