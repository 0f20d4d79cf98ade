/*
 * Turns the presenter's recommended third-party text and type into this page's next-button tip and
 * its channel. refreshOtherWays and isRecommendPage are left to the implementing page.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.view.contract.ThirdPartyLoginListView;

/**
 * The page recommending one third-party sign-in.
 */
public interface IRecommendThirdView extends ThirdPartyLoginListView {

    void updateNextButton(String tip);

    void updateChannel(String channel);

    void refreshOtherWays();

    boolean isRecommendPage();

    @Override
    default void setRecommendThirdText(String text) {
        updateNextButton(text);
    }

    @Override
    default void setRecommendThirdType(String type) {
        updateChannel(type);
    }
}
