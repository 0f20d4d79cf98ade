/*
 * Drives a sign screen through its view. Each request shows a loading message and calls the
 * SignService built from the view's context. On reply it dismisses the loading message before
 * acting on the result. fetchSignInfo hands the status to the view unless errNo is 101, and
 * startSign maps each result code to a view callback or a dialog. Transport failures only clear
 * the loading state.
 */
package com.didi.payment.paymethod.creditpay.presenter;

import com.didi.payment.base.util.AccountUtil;
import com.didi.payment.paymethod.R;
import com.didi.payment.paymethod.creditpay.contract.CreditPayContract;
import com.didi.payment.paymethod.server.SignServiceImpl;
import com.didi.payment.paymethod.server.SignService;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.server.bean.SignStatus;
import com.didichuxing.foundation.rpc.RpcService;
import com.didi.payment.base.view.ToastUtil;

import java.io.IOException;

public class CreditSignPresenter implements CreditPayContract.Presenter {

    /**
     * Public; the callbacks read this field when they fire, not when the request starts.
     */
    public CreditPayContract.View2 view;
    private SignService signService;

    public CreditSignPresenter(CreditPayContract.View2 view) {
        this.view = view;
        // The view must already supply a Context here, since the service resolves its host from
        // it.
        signService = new SignServiceImpl(view.getContext());
    }

    @Override
    public void fetchSignInfo() {
        view.showLoading(view.getContext().getString(R.string.paymethod_toast_loading));
        signService.querySignInfo(new RpcService.Callback<SignStatus>() {
            @Override
            public void onSuccess(SignStatus signStatus) {
                // Dismissed before the null check so a null reply still clears the loading
                // message; after that nothing else happens.
                view.dismissLoading();
                if (signStatus == null) {
                    return;
                }
                // errNo 101 shows the server's errMsg, and only confirming that dialog launches
                // login and finishes the activity.
                if (signStatus.errNo == 101) {
                    ToastUtil.showMessageDialog(view.getActivity(), signStatus.errMsg, new ToastUtil.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AccountUtil.launchLogin(view.getActivity());
                            view.getActivity().finish();
                        }
                    });
                } else {
                    view.showSignStatus(signStatus);
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoading();
            }
        });
    }

    @Override
    public void startSign(final int channelId, final int bindType) {
        view.showLoading(view.getContext().getString(R.string.paymethod_toast_sign_going));
        // SignServiceImpl.sign drops these three nulls, because it adds sign_channel_appid,
        // return_url and sign_scene only when they are non-empty.
        signService.sign(channelId, bindType, null, null, null, new RpcService.Callback<SignResult>() {
            @Override
            public void onSuccess(SignResult signResult) {
                view.dismissLoading();
                if (signResult == null) {
                    return;
                }
                // Any code other than 0, 10006, 101 and 10608 falls to the retry dialog.
                switch (signResult.errNo) {
                    case 0:
                        view.onSignResult(0);
                        break;
                    case 10006:
                        ToastUtil.showMessageDialog(view.getActivity(), signResult.errMsg);
                        break;
                    case 101:
                        ToastUtil.showMessageDialog(view.getActivity(), signResult.errMsg, new ToastUtil.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                AccountUtil.launchLogin(view.getActivity());
                                view.getActivity().finish();
                            }
                        });
                        break;
                    // 10608 is reported to the view as success, and then a local has-signed
                    // message is shown.
                    case 10608:
                        view.onSignResult(0);
                        ToastUtil.showMessageDialog(view.getActivity(), view.getContext().getString(R.string.paymethod_dialog_has_signed));
                        break;
                    default:
                        // Confirming retries with the same final channelId and bindType, so a
                        // fresh loading message and request follow.
                        ToastUtil.showRetryDialog(view.getActivity(), view.getContext().getString(R.string.paymethod_dialog_sign_failed), new ToastUtil.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                startSign(channelId, bindType);
                            }
                        });
                        break;
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoading();
            }
        });
    }

}
