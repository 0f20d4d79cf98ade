/*
 * Lets the presenter set the text and type of the recommended third-party sign-in.
 */
package com.didi.unifylogin.view.contract;


/**
 * What the presenter asks of this page.
 */
public interface ThirdPartyLoginListView extends LoginFlowView {

    void setRecommendThirdText(String text);

    void setRecommendThirdType(String type);

}
