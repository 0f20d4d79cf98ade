/*
 * Lets the forgotten-password presenter read the typed ID number, last name and name.
 */
package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.contract.LoginPageView;

/**
 * What the presenter asks of this page.
 */
public interface ForgetPasswordIdCheckView extends LoginPageView {

    String getIdNum();

    String getLastName();

    String getName();

}
