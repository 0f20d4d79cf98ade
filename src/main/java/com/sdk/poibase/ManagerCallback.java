/*
 * Lets the host start its sign-in flow from an address page, with the page's position and a source
 * string.
 */
package com.sdk.poibase;

import android.content.Context;

/**
 * The host's answer when an address page needs a signed-in user (e.g. to save home or company).
 */
public interface ManagerCallback {
    void toLogin(Context context, double lat, double lng, String source);
}
