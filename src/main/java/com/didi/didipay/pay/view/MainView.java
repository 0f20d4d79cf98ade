/*
 * Lets a PayPresenter switch the pay sheet between pay info, content, loading, paying, error,
 * failure and result states. setPresenter gives the sheet its presenter, and isContractAgreed lets
 * the presenter read the agreement choice before acting.
 */
package com.didi.didipay.pay.view;

import android.view.View;

import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.presenter.PayPresenter;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;

/**
 * The wallet's pay sheet as its presenter drives it.
 */
public interface MainView {
    void showPayInfo(DidipayGetPayInfo info, boolean isSelected);

    void showContent();

    void showLoading();

    void showError(boolean hasContent);

    void showPaying();

    View getView();

    void showFailure(DidipayErrorStateView.ErrorStateInfo errorStateInfo, DidipayErrorStateView.FailViewClickListener listener);

    boolean isContractAgreed();

    void showResult(DidipayResultInfoResponse resultInfoResponse);

    void setPresenter(PayPresenter presenter);
}
