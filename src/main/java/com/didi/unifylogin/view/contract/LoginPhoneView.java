/*
 * Lets the presenter read the phone number and the law checkbox, show field or law errors, and
 * list roles to choose from.
 */
package com.didi.unifylogin.view.contract;


/**
 * What the presenter asks of this page.
 */
public interface LoginPhoneView extends LoginFlowView {

    String getPhoneNumber();

    boolean isLawChecked();

    void showFieldError(String error);

    void showLawError();

    void showRoleList(java.util.List<com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse.Role> roles);

}
