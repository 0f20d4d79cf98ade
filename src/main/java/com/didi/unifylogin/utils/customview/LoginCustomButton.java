/*
 * An AppCompatButton with both inflation constructors, so layouts can declare it, plus setBtnText,
 * which changes the label only for non-empty text.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The login pages' main button.
 */
public class LoginCustomButton extends AppCompatButton {

    public LoginCustomButton(Context context) {
        super(context);
    }

    public LoginCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty text keeps the layout's text.
     */
    public void setBtnText(String text) {
        // null and "" both leave the current label, so an absent text never blanks the button.
        if (text != null && text.length() > 0) {
            setText(text);
        }
    }
}
