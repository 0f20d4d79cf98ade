/*
 * Carries the details of one available upgrade: name, version, version code, size, download url
 * and whether the name fell back to a default. fromConfig copies these from an UpgradeConfig
 * through the Builder.
 */
package com.didichuxing.upgrade.model;

import android.text.TextUtils;

/**
 * 升级信息
 *
 */
public class UpgradeInfo {

    public String name;
    public long versionCode;
    public String version;
    public long size;
    public String url;
    public boolean fallbackUsed;

    /**
     * A null config gives a null result rather than an empty object.
     */
    public static UpgradeInfo fromConfig(UpgradeConfig config) {
        if (config == null) {
            return null;
        }

        // TextUtils.isEmpty is true for null or "", so either value uses defaultName, e.g. name ""
        // and defaultName "app" give name "app" with fallbackUsed true.
        boolean fallbackUsed = TextUtils.isEmpty(config.name);
        String name = fallbackUsed ? config.defaultName : config.name;
        String url = config.url;
        String version = config.version;
        long size = config.size;
        long versionCode = config.versionCode;

        Builder builder = new Builder();
        builder.setFallbackUsed(fallbackUsed)
                .setVersion(version)
                .setVersionCode(versionCode)
                .setUrl(url)
                .setSize(size)
                .setName(name);
        return builder.info;
    }

    /**
     * Every setter writes straight into the one info object and returns the builder for chaining.
     * There is no build step: callers read the public info field directly, so later setter calls
     * change an object that may already have been handed out.
     */
    public static class Builder {
        public UpgradeInfo info;

        public Builder() {
            info = new UpgradeInfo();
        }

        public Builder setName(String name) {
            info.name = name;
            return this;
        }

        public Builder setVersionCode(long versionCode) {
            info.versionCode = versionCode;
            return this;
        }

        public Builder setVersion(String version) {
            info.version = version;
            return this;
        }

        public Builder setSize(long size) {
            info.size = size;
            return this;
        }

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder setFallbackUsed(boolean fallbackUsed) {
            info.fallbackUsed = fallbackUsed;
            return this;
        }
    }
}
