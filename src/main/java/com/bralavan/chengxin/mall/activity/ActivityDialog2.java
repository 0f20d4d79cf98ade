/*
 * Shows a dialog with a fixed activity-rules title and the rule text the caller passes in, reusing
 * the home notice layout; its only button closes it.
 */
package com.bralavan.chengxin.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralavan.chengxin.mall.R;

/**
 * 首页气泡的活动规则弹窗
 */
public class ActivityDialog2 extends Dialog {

    private final String content;

    public ActivityDialog2(Activity activity, String content) {
        super(activity);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and content views exist only after this layout is set, so the lookups below
        // must follow this call.
        setContentView(R.layout.dialog_home_notice);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.bubble_activity_rule);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(content);
        findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
