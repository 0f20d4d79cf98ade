/*
 * Declares what an account settings view offers its presenter: enabling controls, status and
 * progress display, input value, type and clearing, an area option list, and showing the keyboard.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BaseContract;
import com.didi.unifylogin.utils.option.OptionItem;

import java.util.List;

public interface AccountSettingsView extends BaseContract {

    void init();

    void setControlsEnabled(boolean enabled, boolean withAnimation);

    void setStatusText(int resId);

    void setProgress(int progress);

    String getInputValue();

    int getInputType();

    void clearInput();

    List<OptionItem> getAreaList();

    void showKeyboard();
}
