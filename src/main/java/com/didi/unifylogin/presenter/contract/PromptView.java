/*
 * Contract implemented by PromptPagePresenter, supplying the page data, an identity status check
 * and opening certification.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;
import com.didi.unifylogin.base.presenter.BaseAccountContract;

public interface PromptView extends BaseAccountContract {

    void openCertification();

    /**
     * The certification page's button.
     */
    default void openCertification2() {
        // Delegates, so both buttons share one implementation unless an implementer overrides this
        // default.
        openCertification();
    }

    void checkIdentityStatus();

    PromptPageData getPromptPageData();
}
