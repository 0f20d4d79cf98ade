/*
 * Lets the presenter fill an account-deletion page with a subtitle, the contents to delete, a
 * warning that may mark failure and a button's text, and lets it send the page back.
 */
package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.contract.LoginPageView;

/**
 * What the presenter asks of this page.
 */
public interface DeleteAccountView extends LoginPageView {

    void goBack();

    void setSubtitle(String subtitle);

    void showDeleteContents(java.util.List<com.didi.unifylogin.base.net.pojo.response.DeleteAccountResponse.DeleteContent> contents);

    void showKnowButton(String text);

    void showWarning(boolean failed, String text);

}
