/*
 * Shows a failure screen inflated from a layout with an icon, a message and two optional buttons,
 * and fills it from an ErrorMessage in setupView. Each call to setupView resets visibility from
 * the new error alone, so the same view can be reused for successive errors.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.universal.pay.biz.model.ErrorMessage;
import com.didi.universal.pay.onecar.R;

public class UniversalFailStateView extends FrameLayout {

    private ImageView iconView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;

    public UniversalFailStateView(Context context) {
        this(context, null);
    }

    public UniversalFailStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        // With this view as root, inflate attaches the layout and returns this view, so the
        // lookups below search its own children.
        View contentView = inflate(getContext(), R.layout.universal_failed_state_layout, this);

        iconView = (ImageView) contentView.findViewById(R.id.universal_iv_fail_state_icon);
        messageView = (TextView) contentView.findViewById(R.id.universal_tv_fail_state_str);
        cancelButton = (TextView) contentView.findViewById(R.id.universal_tv_fail_state_cancle);
        confirmButton = (TextView) contentView.findViewById(R.id.universal_tv_fail_state_ok);
    }

    public void setupView(ErrorMessage error) {
        // A null error changes nothing and leaves whatever an earlier call displayed.
        if (error == null) {
            return;
        }

        // The icon is replaced only for a positive resource id; otherwise the layout's or a
        // previous icon stays.
        if (error.icon > 0) {
            iconView.setImageResource(error.icon);
        }

        if (TextUtils.isEmpty(error.message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(error.message);
        }

        // Hiding first ensures that a button shown for an earlier error disappears when the new
        // one lacks it. A button appears only when it has both non-empty text and a listener.
        cancelButton.setVisibility(View.GONE);
        if (error.cancelBtn != null) {
            String text = error.cancelBtn.text;
            View.OnClickListener listener = error.cancelBtn.listener;
            if (text != null && !TextUtils.isEmpty(text) && listener != null) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(text);
                cancelButton.setOnClickListener(listener);
            }
        }


        // Same rule as the cancel button: both text and listener are required, or the button stays
        // hidden.
        confirmButton.setVisibility(View.GONE);
        if (error.confirmBtn != null) {
            String text = error.confirmBtn.text;
            View.OnClickListener listener = error.confirmBtn.listener;
            if (text != null && !TextUtils.isEmpty(text) && listener != null) {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText(text);
                confirmButton.setOnClickListener(listener);
            }
        }

    }
}
