/*
 * Supplies a serializable LoginCallback whose toLogin ignores all four of its arguments and does
 * nothing.
 */
package com.bralavan.chengxin.location.sug;

import android.content.Context;

import com.sdk.poibase.LoginCallback;

import java.io.Serializable;

public class SugAddressManagerCallback implements LoginCallback, Serializable {
    @Override
    public void toLogin(Context context, double v, double v1, String s) {

    }
}
