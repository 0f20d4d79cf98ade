/*
 * Hands the launching intent to SchemeRouter and then closes itself, showing no UI.
 */
package com.bralavan.chengxin.roma;

import android.app.Activity;
import android.os.Bundle;

/**
 * 接收 scheme 跳转，交给 SchemeRouter 处理后立即关闭
 */
public class SchemeMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any Throwable from routing is caught, so finish still runs.
        try {
            SchemeRouter.getInstance().route(this);
        }catch (Throwable e){
            e.printStackTrace();
        }
        finish();
    }
}
