/*
 * Lets the presenter check the law checkbox and report it as unchecked.
 */
package com.didi.unifylogin.view.contract;


/**
 * What the presenter asks of this page.
 */
public interface PhoneLoginViewImpl extends LoginFlowView {

    boolean isLawChecked();

    void showLawUnchecked();

}
