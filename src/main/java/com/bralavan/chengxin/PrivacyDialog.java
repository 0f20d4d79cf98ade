/*
 * Privacy consent dialog built on DialogBase. Callers set texts and listeners first. onCreate
 * inflates the layout and wires the two link views. Each time the dialog starts, onStart copies
 * the stored content and link hint into the views and hides either view when its text is empty.
 * Confirm and cancel report to the PrivacyDialogListener, and link taps report an index to the
 * PrivacyLinkListener.
 */
package com.bralavan.chengxin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralavan.chengxin.base.dialog.DialogBase;
import com.bralavan.chengxin.base.dialog.PrivacyDialogListener;
import com.bralavan.chengxin.base.dialog.PrivacyLinkListener;
import com.bralavan.chengxin.utils.StringUtils;

/**
 * 隐私协议弹框
 */
public class PrivacyDialog extends DialogBase {

    public enum IconType {
        RIGHT, INFO, NONE;
    }

    private TextView contentText;
    private TextView linkHintText;
    private TextView userLinkText;
    private PrivacyLinkListener linkListener;
    /**
     * Held until onStart, so it can be set before the views exist; null or empty hides the content
     * view.
     */
    private String content = null;
    private int gravity = Gravity.LEFT;
    private PrivacyDialogListener dialogListener;
    private String linkHint = null;

    public PrivacyDialog(Context context, PrivacyDialog.IconType iconType, PrivacyDialogListener dialogListener) {
        super(context);
        this.dialogListener = dialogListener;
    }

    public void setConfirmText(String text) {
        // A null text falls back to the default confirm label; the listener is told before the
        // dialog closes.
        setPositiveButton(text == null ? getContext().getString(R.string.driver_sdk_confirm) : text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogListener != null) {
                    dialogListener.onConfirm();
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    public void setCancelText(String text) {
        setNegativeButton(text == null ? getContext().getString(R.string.driver_sdk_cancel) : text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogListener != null) {
                    dialogListener.onCancel();
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        });
    }

    private void initViews() {
        contentText = findViewById(R.id.content);
        linkHintText = findViewById(R.id.link_hint);
        userLinkText = findViewById(R.id.link_user);
        // Index 0 marks the user link and 1 the hint text; the listener is read at click time, so
        // setLinkListener may be called before or after show.
        userLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linkListener != null) {
                    linkListener.onLinkClick(0);
                }
            }
        });
        linkHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linkListener != null) {
                    linkListener.onLinkClick(1);
                }
            }
        });
    }

    public void setLinkListener(PrivacyLinkListener listener) {
        this.linkListener = listener;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLinkHint(String linkHint) {
        // An empty hint is ignored, so an earlier non-empty hint stays in place.
        if (StringUtils.isEmpty(linkHint)) return;
        this.linkHint = linkHint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose lookups would otherwise find no views to
        // wire.
        super.setLayout(R.layout.driver_sdk_privacy_dialog_new);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so changes made through the setters before a later show take effect
        // then.
        if (!TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
            contentText.setGravity(gravity);
        } else {
            contentText.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(linkHint)) {
            linkHintText.setVisibility(View.GONE);
        } else {
            linkHintText.setVisibility(View.VISIBLE);
            linkHintText.setText(linkHint);
        }
    }

}
