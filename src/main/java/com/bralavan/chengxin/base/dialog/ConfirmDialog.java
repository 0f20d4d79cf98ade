/*
 * Builds on DialogBase. The show methods store the texts and icon in fields and set the buttons;
 * onCreate, which Android runs on the first show, then inflates the confirm layout and fills it
 * from those fields. showConfirm uses the title and content with two buttons, while showTip puts
 * the message in the title slot and may show an icon. Because the fields are read only in
 * onCreate, texts passed in a later call on an instance that was already shown do not reach the
 * views, but the buttons do update.
 */
package com.bralavan.chengxin.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.chengxin.base.R;

/**
 * A DialogBase that asks (title, content, confirm and cancel) or tells (a message with an icon and
 * one button); the buttons answer through a DialogCallback, which dismisses the dialog itself.
 */
public class ConfirmDialog extends DialogBase {
    private String title;
    private String content;
    private int iconRes;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void showConfirm(String title, String content, String confirmText, String cancelText,
                            boolean cancelable, final DialogCallback callback) {
        this.title = title;
        this.content = content;
        setPositiveButton(confirmText, v -> callback.onConfirm());
        setNegativeButton(cancelText, v -> callback.onCancel());
        // show(cancelable) makes both back-press cancel and outside-touch cancel follow this one
        // flag.
        show(cancelable);
    }

    public void showTip(String message, String buttonText, boolean cancelable, boolean cancelOnTouchOutside,
                        int iconRes, final DialogCallback callback) {
        this.title = message;
        this.iconRes = iconRes;
        setPositiveButton(buttonText, v -> callback.onConfirm());
        // Unlike showConfirm, back-press cancel and outside-touch cancel are set separately here.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.confirm_dialog_content);
        bindText((TextView) findViewById(R.id.confirm_dialog_title), title);
        bindText((TextView) findViewById(R.id.confirm_dialog_content), content);
        ImageView icon = findViewById(R.id.confirm_dialog_icon);
        // 0 means no icon; the icon view then keeps whatever visibility the layout gives it.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        }
    }

    private static void bindText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the view. showTip leaves content as it was, so on a fresh
        // instance only the title line shows.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
