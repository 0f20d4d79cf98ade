/*
 * Lets the presenter read the new cell and phone text, and show a tip either as text or as a
 * resource id.
 */
package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.contract.LoginPageView;

/**
 * What the presenter asks of this page.
 */
public interface NewCellInputView extends LoginPageView {

    String getNewCellText();

    String getPhone();

    void showTip(String tip);

    void showTip(int resId);

}
