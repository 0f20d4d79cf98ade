/*
 * Both methods pass the text, the page's activity and the field's address type, so one host can
 * tell the fields apart.
 */
package com.sdk.poibase;

import android.app.Activity;

/**
 * Told about the text the user types into a search field.
 */
public interface SearchTextCallback {
    void onSearchText(String text, Activity activity, int addressType);

    void onSearchTextChanged(String text, Activity activity, int addressType);
}
