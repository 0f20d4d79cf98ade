package com.didi.dimina.container.bean;

/**
 * Stand-in for the container's bean of a mini-program's app config (not in this tree): the tab bar
 * items as the app config gives them.
 */
public class JSAppConfig {

    public static class TabBar {
        public static class TabItem {
            public String pagePath;
            public String text;
            public String iconPath;
            public String selectedIconPath;
        }
    }
}
