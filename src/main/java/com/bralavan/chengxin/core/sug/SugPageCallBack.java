/*
 * Serializable poibase search-status callback with a no-argument constructor;
 * OnSearchOperationDone ignores the result, source and activity it receives.
 */
package com.bralavan.chengxin.core.sug;

import android.app.Activity;

import com.sdk.poibase.SearchOperationStatusCallback;

import java.io.Serializable;

public class SugPageCallBack implements SearchOperationStatusCallback, Serializable {
    public SugPageCallBack() {
    }

    public void OnSearchOperationDone(int result, int source, Activity activity) {
    }
}
