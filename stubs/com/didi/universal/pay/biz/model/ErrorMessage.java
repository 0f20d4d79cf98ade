package com.didi.universal.pay.biz.model;

import android.view.View;

/**
 * Stand-in for the universal pay SDK's error to show: message, code, icon and up to two buttons.
 */
public class ErrorMessage {
    public String message;
    public int errorCode;
    public int icon;
    public ButtonModel cancelBtn;
    public ButtonModel confirmBtn;

    public class ButtonModel {
        public String text;
        public View.OnClickListener listener;

        public ButtonModel(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }
}
