/*
 * Builds every bundle path from one root, the dimina folder of BundleFileOps.getBaseDir, and reads
 * configs from there or from the APK assets. An id folder under the root can hold an app config
 * and version folders side by side, because configs and modules share the same id level.
 * readAllConfigs walks the root's children and keeps only those with a readable config.
 */
package com.didi.dimina.container.bundle.config;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the installed bundles live: root/id/version/module for each module of an app or js sdk,
 * root/appId/dm_config.json for an app's config; the config the app ships sits in its assets at
 * source/dm_config.json.
 */
public class BundleFiles {

    private static final String CONFIG = "dm_config.json";

    public static String getRootPath(Context context) {
        return BundleFileOps.getBaseDir(context, null).getAbsolutePath();
    }

    public static String getBasePath(Context context) {
        return getRootPath(context);
    }

    public static String getConfigPath(Context context, String appId) {
        // For example, root /f/dimina and app id app1 give /f/dimina/app1/dm_config.json.
        return getRootPath(context) + File.separator + appId + File.separator + CONFIG;
    }

    public static String getConfigCachePath(Context context, String appId) {
        // The cache file sits next to the config as dm_config.json.cache.
        return getConfigPath(context, appId) + ".cache";
    }

    public static boolean hasLocalConfig(Context context, String appId) {
        // Uses isFile, so a folder with the config's name doesn't count.
        return new File(getConfigPath(context, appId)).isFile();
    }

    public static boolean configExists(Context context, String appId) {
        return hasLocalConfig(context, appId);
    }

    public static String readLocalConfig(Context context, String appId) {
        return BundleFileOps.readText(getConfigPath(context, appId));
    }

    /** The configs of all installed apps, as json text. */
    public static List<String> readAllConfigs(Context context) {
        List<String> configs = new ArrayList<>();
        // Every child of the root is tried, js sdk folders included; those without a readable
        // config are skipped, so the list may be empty.
        for (String id : BundleFileOps.listChildNames(getRootPath(context))) {
            String json = BundleFileOps.readText(getConfigPath(context, id));
            if (json != null) {
                configs.add(json);
            }
        }
        return configs;
    }

    /** The config the app ships for a source, as json text, or null when it ships none. */
    public static String readAsset(Context context, String source) {
        // Asset paths always use a forward slash, whatever File.separator is; a missing asset
        // throws IOException and gives null.
        try (InputStream in = context.getAssets().open(source + "/" + CONFIG)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String getPmConfigJson(Context context, String source) {
        return readAsset(context, source);
    }

    public static String buildModulePath(Context context, String moduleName, String id, String version) {
        // The argument order here is name, id, version: main, sdk1 and 1.2.0 give
        // root/sdk1/1.2.0/main.
        return getRootPath(context) + File.separator + id + File.separator + version + File.separator + moduleName;
    }

    /** A file of a module (or the module folder, with no file name). */
    public static String buildModulePath(Context context, String id, String version, String moduleName, String fileName) {
        // This overload takes id, version, name and then the file, unlike the one above; a null or
        // empty file name gives the module folder.
        String module = buildModulePath(context, moduleName, id, version);
        return fileName == null || fileName.isEmpty() ? module : module + File.separator + fileName;
    }

    public static String getModuleFilePath(Context context, String moduleName, String appId, String version) {
        return buildModulePath(context, moduleName, appId, version);
    }

    public static String getRelativePath(String path) {
        int index = path.indexOf(File.separator + "dimina" + File.separator);
        // 8 is the length of /dimina/ with a one-character separator, so /f/dimina/app1/1.0/main
        // gives app1/1.0/main. Only the first match counts, and a path without that segment comes
        // back unchanged.
        return index < 0 ? path : path.substring(index + 8);
    }

    public static String resolveFilesPath(String path) {
        // A relative path is resolved against the process's working directory.
        return new File(path).getAbsolutePath();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream and at least one byte otherwise, so the loop stops only
        // at the end.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
