/*
 * Reads and writes one boolean, "agreed", in the private "privacy_agreement" preference file; a
 * user who has never answered reads as not agreed.
 */
package com.bralavan.chengxin;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.drouter.api.DRouter;

/**
 * Whether the user agreed to the privacy policy; the answer is kept across launches.
 */
public class PrivacyAgreement {

    /**
     * Looked up when the object is constructed, so the router's Application must already be set
     * before an instance is made.
     */
    private final SharedPreferences preferences =
            DRouter.getApplication().getSharedPreferences("privacy_agreement", Context.MODE_PRIVATE);

    public boolean isAgreed() {
        return preferences.getBoolean("agreed", false);
    }

    public void setAgreed(boolean agreed) {
        preferences.edit().putBoolean("agreed", agreed).apply();
    }
}
