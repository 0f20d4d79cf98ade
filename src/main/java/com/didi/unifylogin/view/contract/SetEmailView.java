/*
 * Lets the presenter read the email, new email, names and promo code, and show a promo config.
 */
package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.contract.LoginPageView;

/**
 * What the presenter asks of this page.
 */
public interface SetEmailView extends LoginPageView {

    String getEmail();

    String getFirstName();

    String getLastName();

    String getNewEmail();

    String getPromoCode();

    void showPromo(String promoConfig);

}
