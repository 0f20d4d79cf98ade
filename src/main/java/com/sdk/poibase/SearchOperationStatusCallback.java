/*
 * The host gets a result code, the source of the operation and the search page's activity to act
 * on.
 */
package com.sdk.poibase;

import android.app.Activity;

/**
 * Told when the user finishes an operation on the search page.
 */
public interface SearchOperationStatusCallback {
    void OnSearchOperationDone(int result, int source, Activity activity);
}
