/*
 * Serializable poibase ManagerCallback whose only method, toLogin, ignores all of its arguments
 * and does nothing.
 */
package com.bralavan.chengxin.core.sug;

import android.content.Context;

import java.io.Serializable;

public class SugAddressManagerCallback implements com.sdk.poibase.ManagerCallback, Serializable {

    @Override
    public void toLogin(Context context, double renderOrigType, double renderDestId, String snippetSource) {
    }
}
