package com.didi.mait.sdk.bean;

import java.io.File;

/**
 * Stand-in for the module SDK's installed-module info (com.didi.mait, not served): a module of a
 * bundle and the folder it is installed in (BUNDLE_DIR/NAME/VERSION).
 */
public class ModuleInfo {
    public String moduleName;
    public String version;
    public String dirPath;
    public BundleConfig.Module module;

    public ModuleInfo(String bundleDir, BundleConfig.Module module) {
        this.module = module;
        this.moduleName = module.moduleName;
        this.version = module.version;
        this.dirPath = new File(bundleDir, module.moduleName + "/" + module.version).getAbsolutePath();
    }
}
