package com.didi.mait.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the module SDK's bundle config (com.didi.mait, not served): the version of a
 * mini-program bundle and its modules, as the config server and config.json give it.
 */
public class BundleConfig {
    public String appId;
    public String version;
    public String minVersion;
    /** 1: the app must move to this version before it loads. */
    public int isMandatory;
    public String channel;
    public List<Module> modules = new ArrayList<>();

    public static class Module {
        public long id;
        public String key;
        public String moduleName;
        public String version;
        public String md5;
        public int lazy_download;

        @Override
        public String toString() {
            return "Module{" + moduleName + "@" + version + ", id=" + id + "}";
        }
    }

    public boolean isNeedMandatoryUpgrade() {
        return isMandatory == 1;
    }

    @Override
    public String toString() {
        return "BundleConfig{version=" + version + ", channel=" + channel + ", modules=" + modules + "}";
    }
}
