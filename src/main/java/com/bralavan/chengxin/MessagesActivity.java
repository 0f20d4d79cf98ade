/*
 * Activity that adds no behaviour of its own to BaseRawActivity.
 */
package com.bralavan.chengxin;

import android.os.Bundle;

import com.bralavan.chengxin.hybird.BaseRawActivity;

public class MessagesActivity extends BaseRawActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
