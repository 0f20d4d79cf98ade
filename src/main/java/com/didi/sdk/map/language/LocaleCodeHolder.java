/*
 * Keeps one process-wide locale code. getLocaleCode gives the stored code when one was set, and
 * otherwise the default locale's language tag.
 */
package com.didi.sdk.map.language;

import java.util.Locale;

/**
 * Holds the map pages' locale code (e.g. "zh-CN", "en-US"); it follows the device locale until set.
 */
public final class LocaleCodeHolder {
    private static final LocaleCodeHolder INSTANCE = new LocaleCodeHolder();
    private String localeCode;

    public static LocaleCodeHolder getInstance() {
        return INSTANCE;
    }

    public String getLocaleCode() {
        // The default locale is read on every call, so a change to the device locale shows at
        // once. Setting null makes the holder follow the device again.
        return localeCode != null ? localeCode : Locale.getDefault().toLanguageTag();
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }
}
