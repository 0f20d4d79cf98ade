package com.didi.universal.pay.biz.manager.listener;

import android.content.Intent;

import com.didi.universal.pay.biz.model.PayStatusModel;
import com.didi.universal.pay.biz.model.PollState;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.sdk.net.model.Error;

import java.util.Map;

/**
 * Stand-in for the universal pay SDK's business layer: fetches the order's pay info from the
 * cashier server, pays through the chosen channel and polls the result.
 */
public interface IUniversalPayBizManager {
    void addCallBack(BizCallback callback);

    void doGetPayInfo();

    void changePayInfo(int reason);

    void doGetGuarantyInfo();

    void changeGuarantyInfo(int type);

    void preGuaranty();

    void setPayMethod(int channelId, String extra);

    void setCouponID(String couponId);

    void setEnterprisePayType(int type);

    void doPay(IUniversalPayView.Action action);

    void doPoll(IUniversalPayView.Action action);

    void doPoll(IUniversalPayView.Action action, PollState state);

    void doQuit(boolean userQuit);

    void doOmegaEvent(String key);

    void doOmegaEvent(String key, Map<String, Object> params);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** The step an error or status belongs to. */
    enum Action {
        GET_PAY_INFO,
        CHANGE_PAY_INFO,
        PAY,
        PREPAY,
        POLL,
        CLOSED,
        GET_GUARANTY_INFO,
        PRE_GUARANTY,
        POLL_GUARANTY
    }

    interface BizCallback {
        void onPayStatus(Action action, PayStatusModel status);

        void onViewModelChanged(UniversalViewModel viewModel);

        void onStartActivity(Intent intent, int requestCode);

        void onPayStarted(int payCode);

        void onError(Action action, Error error);

        void onPaySuccess();
    }
}
