/*
 * Common face shared by a sign-in and the items that wrap it: name, type, icon, disabled state and
 * activity result.
 */
package com.didi.thirdpartylogin.base;

import android.content.Intent;

/**
 * One way to sign in through another party (WeChat, the carrier's one-key auth) as the login pages
 * list it.
 */
public abstract class ThirdPartyLoginBase {

    /**
     * Set by subclasses; it stays 0 unless one does.
     */
    protected int iconResId;

    public abstract String getName();

    public abstract String getType();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public int getIconResId() {
        return iconResId;
    }

    public boolean isDisabled() {
        return false;
    }
}
