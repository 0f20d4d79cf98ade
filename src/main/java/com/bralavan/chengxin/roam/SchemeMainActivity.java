package com.bralavan.chengxin.roam;

import android.app.Activity;
import android.os.Bundle;

public class SchemeMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            SchemeRouter.getInstance().handle(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        finish();

    }
}
