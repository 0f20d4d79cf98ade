/*
 * Lets a search panel report user actions, such as focus changes, a chosen POI, result text,
 * cancel or clear, back to its host.
 */
package com.sdk.address;

import android.widget.EditText;

import com.sdk.poibase.PoiSelectParam;

public interface SearchPanelCallback {
    void onCancel();

    void setSearchFocus(boolean z, EditText editText);

    void onPoiSelected(int i, PoiSelectParam poiSelectParam, String fromSearch);

    void onResultText(int i, String str);

    void clearSearch();
}
