/*
 * Lets the presenter put a tip text on an identity page.
 */
package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.contract.LoginPageView;

/**
 * What the presenter asks of this page.
 */
public interface IdentityView extends LoginPageView {

    void showTipText(String text);

}
