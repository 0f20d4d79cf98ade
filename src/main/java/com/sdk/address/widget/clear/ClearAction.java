/*
 * Callback run when the clear control is activated, including through accessibility.
 */
package com.sdk.address.widget.clear;

public interface ClearAction {
    void onClear();
}
