/*
 * Activity built on BaseRawActivity that adds no behaviour; onCreate only defers to the
 * superclass.
 */
package com.bralavan.chengxin.ui;

import android.os.Bundle;

import com.bralavan.chengxin.hybird.BaseRawActivity;

public class MessagesActivity extends BaseRawActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
