package com.didi.universal.pay.biz.ui;

import android.view.View;

import com.didi.universal.pay.biz.model.ErrorMessage;
import com.didi.universal.pay.biz.model.UniversalViewModel;

/**
 * Stand-in for the universal pay SDK's cashier view contract: what the business layer shows.
 */
public interface IUniversalPayView {
    void showLoading(Action action, String loadingText);

    void showError(ErrorMessage errorMessage);

    void showSuccess();

    void showContent();

    void update(UniversalViewModel viewModel);

    void setViewEnabled(boolean enabled);

    View getView();

    /** What the user or the page did that started the current step. */
    enum Action {
        GET_PAY_INFO,
        GET_GUARANTY_INFO,
        CLICK_PAY_BTN,
        CLICK_ERROR_DIALOG,
        CHANGE_PAY_INFO
    }
}
