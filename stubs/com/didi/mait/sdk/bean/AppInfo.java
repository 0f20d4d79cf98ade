package com.didi.mait.sdk.bean;

import java.util.List;

/**
 * Stand-in for the module SDK's installed-app info (com.didi.mait, not served): the bundle folder,
 * its version and its installed modules.
 */
public class AppInfo {
    public String appId;
    public String bundleDir;
    public String version;
    public List<ModuleInfo> moduleInfos;

    public AppInfo(String appId, String bundleDir, String version) {
        this.appId = appId;
        this.bundleDir = bundleDir;
        this.version = version;
    }
}
