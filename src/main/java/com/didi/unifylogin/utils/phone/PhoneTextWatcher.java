/*
 * Rewrites an edited phone field into the current country's spaced format and enables the given
 * button only when the text, with spaces removed, is non-empty and all digits. The replace call
 * fires afterTextChanged again, and the replacing flag keeps that nested call from replacing a
 * second time.
 */
package com.didi.unifylogin.utils.phone;

import android.text.Editable;

import com.didi.sdk.util.StringUtils;
import com.didi.unifylogin.utils.callback.SimpleTextWatcher;
import com.didi.unifylogin.utils.customview.LoginCustomButton;

/**
 * 手机号输入类，提供格式化方法
 */
public class PhoneTextWatcher extends SimpleTextWatcher {

    /**
     * True only while s.replace runs, marking the nested callback that the replace itself
     * triggers.
     */
    boolean replacing = false;

    LoginCustomButton button;

    public PhoneTextWatcher(LoginCustomButton button) {
        this.button = button;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        updateButtonState(value);
        String formatted = PhoneFormatUtils.formatForCountry(value);
        // formatPhone strips spaces before re-spacing, so text that is already formatted comes
        // back equal and the replace stops after one pass.
        if (!formatted.equals(value)) {
            if (replacing) {
                return;
            }
            replacing = true;
            s.replace(0, s.length(), formatted, 0, formatted.length());
            replacing = false;
        }
    }

    public void updateButtonState(String value) {
        String realValue = PhoneFormatUtils.removeSpaces(value);
        // With no button, only the button update is skipped; afterTextChanged still formats the
        // text.
        if (button == null) {
            return;
        }
        if (StringUtils.isEmpty(realValue) || !PhoneFormatUtils.isNumeric(realValue)) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
    }

}
