/*
 * Passes each launch of this activity to the shared SchemeRouter and then closes it, so it draws
 * no screen of its own.
 */
package com.bralavan.chengxin.mall.roma;

import android.app.Activity;
import android.os.Bundle;

import com.bralavan.chengxin.roma.SchemeRouter;

public class SchemeMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            SchemeRouter.getInstance().route(this);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        // Runs whether or not routing threw, because the catch prints and swallows any Throwable.
        finish();
    }
}
