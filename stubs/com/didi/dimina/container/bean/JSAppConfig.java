package com.didi.dimina.container.bean;

/**
 * Stand-in for the container's bean of a mini-program's app config (not in this tree): the tab bar
 * items, pages and per-page settings as the app config gives them.
 */
public class JSAppConfig {

    /** The page the mini program opens first. */
    public String entryPagePath = "";

    /** The page paths of the app, in app-config order. */
    public java.util.List<String> pages = new java.util.ArrayList<>();

    private final java.util.Map<String, PageConfig> pageConfigs = new java.util.HashMap<>();

    public static class PageConfig {
        public String type;
    }

    public PageConfig getPageConfig(String pagePath) {
        return pageConfigs.get(pagePath);
    }

    public void putPageConfig(String pagePath, PageConfig config) {
        pageConfigs.put(pagePath, config);
    }

    public static class TabBar {
        public static class TabItem {
            public String pagePath;
            public String text;
            public String iconPath;
            public String selectedIconPath;
        }
    }
}
