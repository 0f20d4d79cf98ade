/*
 * Supplies a serializable SearchOperationCallback whose OnSearchOperationDone ignores its two ints
 * and its activity and does nothing.
 */
package com.bralavan.chengxin.location.sug;

import android.app.Activity;

import com.sdk.poibase.SearchOperationCallback;

import java.io.Serializable;

public class SugPageCallBack implements SearchOperationCallback, Serializable {
    @Override
    public void OnSearchOperationDone(int i, int i1, Activity activity) {

    }
}
