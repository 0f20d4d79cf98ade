/*
 * Keeps the AppType in memory on one shared instance; it stays null until setAppType is called.
 */
package com.bralavan.chengxin.base.mode;

/**
 * App-wide settings chosen at launch.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private AppType appType;

    public static AppConfig getInstance() {
        return instance;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }
}
