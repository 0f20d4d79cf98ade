/*
 * Acts as a pass-through entry: on creation it hands itself to SchemeRouter, prints any Throwable
 * the routing throws, and then finishes without showing a screen.
 */
package com.bralavan.chengxin.roam;

import android.app.Activity;
import android.os.Bundle;

import com.bralavan.chengxin.roma.SchemeRouter;

public class SchemeMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            SchemeRouter.getInstance().route(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        finish();

    }
}
