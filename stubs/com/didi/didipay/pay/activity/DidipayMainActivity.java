package com.didi.didipay.pay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.didi.didipay.R;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.listener.CardListener;
import com.didi.didipay.pay.listener.CouponListener;
import com.didi.didipay.pay.model.DidipayCardInfo;
import com.didi.didipay.pay.model.DidipayCardItem;
import com.didi.didipay.pay.model.DidipayDiscount;
import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.model.pay.DDPSDKBindCardParams;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DDPSDKSignCardPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.presenter.PayPresenter;
import com.didi.didipay.pay.view.DidipayCardListView;
import com.didi.didipay.pay.view.DidipayCouponView;
import com.didi.didipay.pay.view.DidipayMainView;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;
import com.didi.payment.base.util.AccountUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the wallet's cashier page (the cashier module is not in the tree): it shows the
 * wallet's pay sheet with the order's pay info from the wallet's payment server; Pay asks for the
 * payment password on the verify-password page, then asks the server to pay with that check. The
 * server's answer shows the result (the order's callback hears success) or the failure (it hears
 * a failed payment once the user has read it). Leaving it before reports a cancelled payment.
 * The ways to pay and the coupons are chosen on the wallet's list views, from the server's lists.
 */
public class DidipayMainActivity extends Activity implements PayPresenter {
    private boolean reported;
    private DDPSDKPayParams payParams;
    private DidipayMainView mainView;
    private DidipayGetPayInfo payInfo;
    private String balanceSelected;
    private String cardId;
    private String couponId;
    private DidipayPayService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payParams = (DDPSDKPayParams) getIntent().getSerializableExtra("didipay_didipayparams");
        if (payParams == null) {
            payParams = new DDPSDKPayParams();
        }
        service = new RpcServiceFactory(this).newRpcService(DidipayPayService.class, DidipayVerifyPwdActivity.host());
        mainView = new DidipayMainView(this);
        mainView.setPresenter(this);
        setContentView(mainView);
        loadPayInfo();
    }

    private Map<String, Object> order() {
        Map<String, Object> body = new HashMap<>();
        body.put("token", AccountUtil.getAccountParam(this, "token"));
        body.put("merchant_id", payParams.merchant_id);
        body.put("prepay_id", payParams.prepay_id);
        body.put("out_trade_no", payParams.out_trade_no);
        if (balanceSelected != null) {
            body.put("balance_selected", balanceSelected);
        }
        if (cardId != null) {
            body.put("card_id", cardId);
        }
        if (couponId != null) {
            body.put("coupon_id", couponId);
        }
        return body;
    }

    private void loadPayInfo() {
        mainView.showLoading();
        service.getPayInfo(order(), new Answered() {
            @Override
            void onAnswer(DidipayPayService.Answer answer) {
                payInfo = answer.pay_info;
                mainView.showPayInfo(payInfo, false);
            }
        });
    }

    private void pay(String payToken) {
        Map<String, Object> body = order();
        body.put("pay_token", payToken);
        body.put("sign_agreed", mainView.isContractAgreed() ? 1 : 0);
        for (DidipayCardInfo card : payInfo.bank_card_list) {
            if (card.isSelected()) {
                body.put("card_id", card.card_id);
            }
        }
        service.pay(body, new Answered() {
            @Override
            void onAnswer(DidipayPayService.Answer answer) {
                mainView.showResult(answer);
                report(DidipayTask.CallBack::onSuccess);
            }
        });
    }

    /** An answer with errno 0 goes on; any other one, or no answer, shows the failure. */
    private abstract class Answered implements RpcService.Callback<DidipayPayService.Answer> {
        abstract void onAnswer(DidipayPayService.Answer answer);

        @Override
        public void onSuccess(DidipayPayService.Answer answer) {
            if (answer.errno == 0) {
                onAnswer(answer);
            } else {
                fail(answer.errmsg);
            }
        }

        @Override
        public void onFailure(IOException e) {
            fail(e.getMessage());
        }
    }

    private void fail(String message) {
        DidipayErrorStateView.ErrorStateInfo info = new DidipayErrorStateView.ErrorStateInfo();
        info.message = message;
        info.icon = R.mipmap.didipay_ic_error;
        info.singleButton = true;
        info.rightButtonText = getString(R.string.didipay_error_i_know);
        mainView.showFailure(info, new DidipayErrorStateView.FailViewClickListener() {
            @Override
            public void onRetry() {
                report(DidipayTask.CallBack::onFailed);
                finish();
            }

            @Override
            public void onClose() {
                finish();
            }
        });
    }

    @Override
    public void onPayClick() {
        mainView.showPaying();
        DDPSDKVerifyPwdPageParams verify = new DDPSDKVerifyPwdPageParams();
        verify.token = AccountUtil.getAccountParam(this, "token");
        DidipayPageSDK.verifyPwdNativeWithParams(this, verify, (code, msg, result) -> {
            if (code == DDPSDKCode.DDPSDKCodeSuccess && result != null) {
                pay(String.valueOf(result.get("token")));
            } else {
                mainView.showContent();
            }
        });
    }

    @Override
    public void onBalanceSelected(String selected) {
        balanceSelected = selected;
        loadPayInfo();
    }

    @Override
    public void openAgreement(String url) {
        DidipayPageSDK.openNativeWeb(this, url, AccountUtil.getAccountParam(this, "token"), (code, msg, result) -> { });
    }

    @Override
    public void onPayMethodClick() {
        DidipayCardListView list = new DidipayCardListView(this);
        list.setData(payInfo);
        list.setListener(new CardListener() {
            @Override
            public void onBindCard() {
                DDPSDKBindCardParams bind = new DDPSDKBindCardParams();
                bind.token = AccountUtil.getAccountParam(DidipayMainActivity.this, "token");
                DidipayPageSDK.bindCardWithParams(DidipayMainActivity.this, bind, (code, msg, result) -> backToSheet());
            }

            @Override
            public void onSignCard(String id) {
                cardId = id;
                DDPSDKSignCardPageParams sign = new DDPSDKSignCardPageParams();
                sign.token = AccountUtil.getAccountParam(DidipayMainActivity.this, "token");
                sign.merchantId = payParams.merchant_id;
                DidipayPageSDK.signCardWithParams(DidipayMainActivity.this, sign, (code, msg, result) -> backToSheet());
            }

            @Override
            public void onCardSelected(DidipayCardItem item) {
                cardId = item.card_id;
                backToSheet();
            }

            @Override
            public void onBack() {
                setContentView(mainView);
            }
        });
        setContentView(list);
    }

    @Override
    public void onDiscountClick() {
        DidipayCouponView list = new DidipayCouponView(this);
        list.setListener(new CouponListener() {
            @Override
            public void onLoadMore(int pageIndex) {
                loadCoupons(list, pageIndex);
            }

            @Override
            public void onCouponSelected(DidipayDiscount discount) {
                couponId = discount.coupon_id;
                backToSheet();
            }

            @Override
            public void onBack() {
                setContentView(mainView);
            }

            @Override
            public void onUseRuleClick() {
            }
        });
        setContentView(list);
        loadCoupons(list, 1);
    }

    private void loadCoupons(DidipayCouponView list, int pageIndex) {
        Map<String, Object> body = order();
        body.put("page_index", pageIndex);
        service.getCoupons(body, new Answered() {
            @Override
            void onAnswer(DidipayPayService.Answer answer) {
                list.setData(answer.coupon_info);
            }
        });
    }

    /** Back to the sheet, with the pay info for the choices made. */
    private void backToSheet() {
        setContentView(mainView);
        loadPayInfo();
    }

    @Override
    public void onClose() {
        finish();
    }

    private void report(java.util.function.Consumer<DidipayTask.CallBack> outcome) {
        DidipayTask.CallBack callBack = DidipayTask.getInstance().getPayListener();
        if (!reported && callBack != null) {
            reported = true;
            DidipayTask.getInstance().clearCallback();
            outcome.accept(callBack);
        }
    }

    @Override
    public void finish() {
        report(DidipayTask.CallBack::onCancel);
        super.finish();
    }
}
