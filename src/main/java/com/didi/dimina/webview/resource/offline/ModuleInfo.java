/*
 * Describes one offline bundle: two version strings mark built-in and removed bundles, and
 * isDownloaded counts state 2 only for other versions.
 */
package com.didi.dimina.webview.resource.offline;

public class ModuleInfo {
    public String bundleName;
    public String originUrl;
    public String downloadUrl;
    public String version;
    public String md5;

    public int downloadMode;
    // 2 means downloaded
    public int state;

    public boolean isBuiltinVersion() {
        return "10000000".equals(version);
    }

    public boolean isRemovedVersion() {
        return "-20000000".equals(version);
    }

    public String getZipFileName() {
        // For bundle "home" at version "3" this gives "home_3.zip".
        return bundleName + "_" + version + ".zip";
    }

    public String getFolderName() {
        return bundleName + "_" + version;
    }

    public boolean isDownloaded() {
        return state == 2 && !isBuiltinVersion() && !isRemovedVersion();
    }
}
