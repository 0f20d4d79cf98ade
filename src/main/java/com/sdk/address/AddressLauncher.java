/*
 * Static factory that builds a new DefaultAddressLauncher on every call, with the given theme or
 * without one.
 */
package com.sdk.address;

import android.content.Context;

import com.sdk.address.address.DidiAddressTheme;

/**
 * Entry to the address SDK's pages: hands out a launcher, themed or not.
 */
public final class AddressLauncher {
    /**
     * Private, so the class is used only through its static methods.
     */
    private AddressLauncher() {
    }

    public static DefaultAddressLauncher getInstance(Context context) {
        return new DefaultAddressLauncher();
    }

    public static DefaultAddressLauncher getInstance(Context context, DidiAddressTheme theme) {
        return new DefaultAddressLauncher(theme);
    }
}
