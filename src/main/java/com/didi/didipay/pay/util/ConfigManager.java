package com.didi.didipay.pay.util;

/**
 * The wallet pages' settings, read again before each payment.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private long refreshedAt;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        refreshedAt = System.currentTimeMillis();
    }

    public long getRefreshedAt() {
        return refreshedAt;
    }
}
