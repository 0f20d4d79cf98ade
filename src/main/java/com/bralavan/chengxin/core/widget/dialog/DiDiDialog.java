/*
 * Displays a dialog whose optional icon, message and description are filled from its own fields:
 * onCreate installs the content layout and binds the text views, and every onStart reapplies the
 * icon choice, the formatted message with its gravity and the description, hiding each part that
 * has nothing to show.
 */
package com.bralavan.chengxin.core.widget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralavan.chengxin.core.R;
import com.bralavan.chengxin.core.utils.StringUtil;

public class DiDiDialog extends BaseDialog {
    private TextView messageView;
    private TextView despView;
    private String message;
    private String desp;
    private int gravity;
    private IconType iconType = IconType.NONE;

    /**
     * Must run after setContentLayout, since both lookups search the inflated content; the
     * description starts hidden until onStart finds text for it.
     */
    private void bindViews() {
        messageView = (TextView) findViewById(R.id.tvMsg);
        despView = (TextView) findViewById(R.id.tv_desp);
        despView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentLayout(R.layout.driver_sdk_didi_dialog);
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // iconType defaults to NONE, which hides the icon.
        switch (iconType) {
            case RIGHT:
                iconView.setBackgroundResource(R.drawable.driver_sdk_icon_ok);
                iconView.setVisibility(View.VISIBLE);
                break;
            case INFO:
                iconView.setBackgroundResource(R.drawable.driver_sdk_icon_info);
                iconView.setVisibility(View.VISIBLE);
                break;
            default:
                iconView.setVisibility(View.GONE);
                break;
        }

        // An empty or null message hides the whole line; otherwise the text goes through
        // StringUtil.formatText and is aligned with gravity, which stays 0 unless assigned.
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(StringUtil.formatText(message));
            messageView.setGravity(gravity);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // Unlike the message, the description is set as plain text without formatting.
        if (StringUtil.isEmpty(desp)) {
            despView.setVisibility(View.GONE);
        } else {
            despView.setVisibility(View.VISIBLE);
            despView.setText(desp);
        }
    }

    public enum IconType {
        RIGHT,
        INFO,
        NONE
    }
}
