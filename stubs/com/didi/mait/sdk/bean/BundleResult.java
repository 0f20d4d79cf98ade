package com.didi.mait.sdk.bean;

/** Stand-in for the module SDK's load result (com.didi.mait, not served): the loaded module. */
public class BundleResult {
    public final String moduleName;
    public final ModuleInfo moduleInfo;

    public BundleResult(String moduleName, ModuleInfo moduleInfo) {
        this.moduleName = moduleName;
        this.moduleInfo = moduleInfo;
    }
}
