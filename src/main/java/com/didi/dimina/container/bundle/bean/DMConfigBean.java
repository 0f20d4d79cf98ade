/*
 * Holds a parsed bundle config. Gson fills the private fields by reflection, so field names must
 * match the json keys. Absent keys leave null, or 0 for lazyDownload. Only the sdk module, the app
 * modules, the min sdk version and a module's url and version have setters; every other field
 * stays as parsed.
 */
package com.didi.dimina.container.bundle.bean;

import java.util.List;

/**
 * An app's bundle config (dm_config.json): the app and its js sdk, each with an id, a version and
 * the modules (zips) it is made of.
 */
public class DMConfigBean {
    private String appId;
    private String appVersion;
    private String sdkId;
    private String sdkVersion;
    private String minSdkVersion;
    private AppModulesBean sdkModule;
    /**
     * Null when the json has no appModules key, while ModuleListHelper.findModule needs a non-null
     * list.
     */
    private List<AppModulesBean> appModules;

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getSdkId() {
        return sdkId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getMinSdkVersion() {
        return minSdkVersion;
    }

    public void setMinSdkVersion(String minSdkVersion) {
        this.minSdkVersion = minSdkVersion;
    }

    public AppModulesBean getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(AppModulesBean sdkModule) {
        this.sdkModule = sdkModule;
    }

    public List<AppModulesBean> getAppModules() {
        return appModules;
    }

    public void setAppModules(List<AppModulesBean> appModules) {
        this.appModules = appModules;
    }

    @Override
    public String toString() {
        return "DMConfigBean{appId=" + appId + ", appVersion=" + appVersion + ", sdkId=" + sdkId
                + ", sdkVersion=" + sdkVersion + ", sdkModule=" + sdkModule + ", appModules=" + appModules + '}';
    }

    /** One module of the config: a zip at a url (or a key the server exchanges for one). */
    public static class AppModulesBean {
        private String moduleId;
        private String moduleName;
        private String md5;
        private String url;
        private String key;
        private String version;
        /**
         * An int flag read from json, 0 when the key is absent.
         */
        private int lazyDownload;

        public String getModuleId() {
            return moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getMd5() {
            return md5;
        }

        public String getUrl() {
            return url;
        }

        /**
         * A parsed module's url and version can be replaced in place; its other fields are
         * read-only.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        public String getKey() {
            return key;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getLazyDownload() {
            return lazyDownload;
        }

        @Override
        public String toString() {
            // Shows only the name, version and url; id, md5, key and the lazy flag are left out of
            // logs.
            return "Module{" + moduleName + "@" + version + ", url=" + url + '}';
        }
    }
}
