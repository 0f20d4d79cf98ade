package com.didi.sdk.view.dialog;

/**
 * Stand-in for the common dialog library's theme (not served): the host app sets no theme, so the
 * config holds the defaults (no custom loading drawable, no custom style, two lines of toast text).
 */
public class DialogThemeManager {
    private static final DialogThemeManager INSTANCE = new DialogThemeManager();

    public final Config config = new Config();

    public static DialogThemeManager getInstance() {
        return INSTANCE;
    }

    public static class Config {
        public int loadingDrawable;
        public Object customStyle;
        public int maxLines = 2;
    }
}
