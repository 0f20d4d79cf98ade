/*
 * Third-party login contract plus a recommended-login click; startRecommendLogin just calls
 * onRecommendThirdClick.
 */
package com.didi.unifylogin.presenter.contract;

public interface LoginListView extends ThirdPartyLoginView {

    void onRecommendThirdClick();

    default void startRecommendLogin() {
        onRecommendThirdClick();
    }

}
