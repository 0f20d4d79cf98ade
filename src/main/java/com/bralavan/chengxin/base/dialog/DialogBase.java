/*
 * Holds button texts, listeners, the title resource and the text size in fields, and applies each
 * one both when it is set and in onCreate. Before onCreate the view fields are null, so a setter
 * only stores its value and onCreate applies it later. Subclasses call super.onCreate first, then
 * setLayout to put their own layout into the content area.
 */
package com.bralavan.chengxin.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.chengxin.base.R;

/**
 * Base of the app's dialogs: optional icons and title, the subclass's own layout in the middle,
 * and a cancel and a confirm button. Texts and listeners set before the dialog is created are
 * applied when it is.
 */
public class DialogBase extends android.app.Dialog {

    protected ImageView statusIcon;
    protected ImageView iconImage;
    private TextView titleView;
    private FrameLayout contentContainer;
    private Button positiveButton;
    private Button negativeButton;

    private String positiveText;
    private View.OnClickListener positiveListener;
    private String negativeText;
    private View.OnClickListener negativeListener;
    private int titleResId;
    /**
     * −1 marks that no size was set, so applyTitle leaves the layout's own size in place.
     */
    private int textSizeUnit = -1;
    private float textSize;

    public DialogBase(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because the platform rejects window features once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.driver_sdk_dialog_base);
        statusIcon = findViewById(R.id.dialog_status_icon);
        iconImage = findViewById(R.id.dialog_icon_image);
        titleView = findViewById(R.id.dialog_title);
        contentContainer = findViewById(R.id.dialog_content_container);
        positiveButton = findViewById(R.id.dialog_btn_positive);
        negativeButton = findViewById(R.id.dialog_btn_negative);
        // Applies whatever the setters stored before the views existed.
        applyButton(positiveButton, positiveText, positiveListener);
        applyButton(negativeButton, negativeText, negativeListener);
        applyTitle();
    }

    /** Puts the subclass's layout into the dialog's content area. */
    protected void setLayout(int layoutResId) {
        // Valid only after onCreate has found contentContainer. Any layout inflated earlier is
        // removed first, so a second call replaces the content instead of stacking on top of it.
        contentContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, contentContainer, true);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        applyButton(positiveButton, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        applyButton(negativeButton, text, listener);
    }

    public void setTitleText(int resId) {
        titleResId = resId;
        applyTitle();
    }

    /** Size of the title text, in the unit of TypedValue (0 is pixels). */
    public void setTextSize(int unit, float size) {
        textSizeUnit = unit;
        textSize = size;
        applyTitle();
    }

    public void show(boolean cancelable) {
        setCancelable(cancelable);
        // Outside-touch cancel follows the same flag as back-press cancel.
        setCanceledOnTouchOutside(cancelable);
        show();
    }

    private static void applyButton(Button button, String text, View.OnClickListener listener) {
        // With no view yet, or no text, nothing changes, so a button whose text was never set
        // stays as the layout defines it.
        if (button == null || text == null) return;
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    private void applyTitle() {
        if (titleView == null) return;
        // 0 means no title resource; the title then keeps the layout's text and visibility.
        if (titleResId != 0) {
            titleView.setText(titleResId);
            titleView.setVisibility(View.VISIBLE);
        }
        // E.g. setTextSize(2, 18f) sets 18sp, since 2 is TypedValue's sp unit.
        if (textSizeUnit >= 0) titleView.setTextSize(textSizeUnit, textSize);
    }
}
