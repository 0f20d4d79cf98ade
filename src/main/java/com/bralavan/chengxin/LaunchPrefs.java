/*
 * Stores the guide flag as the text "true" or "false" through AdvertStore. Reading parses it back
 * with Boolean.parseBoolean, so a missing or unparseable value reads as false.
 */
package com.bralavan.chengxin;

import com.bralavan.chengxin.utils.AdvertStore;

/**
 * Launch flags kept between starts in the app's key-value cache.
 */
public class LaunchPrefs {

    private static final String KEY_GUIDE_SHOWN = "guide_shown";

    public void setGuideShown(boolean shown) {
        AdvertStore.getInstance().put(KEY_GUIDE_SHOWN, String.valueOf(shown));
    }

    public boolean isGuideShown() {
        return Boolean.parseBoolean(AdvertStore.getInstance().getString(KEY_GUIDE_SHOWN));
    }
}
