package com.didi.payment.creditcard.china.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.payment.base.net.HttpCallback;
import com.didi.payment.base.net.HttpError;
import com.didi.payment.base.net.http.HttpManager;
import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.china.config.CardConfigProvider;
import com.didi.payment.creditcard.china.contract.AddCardContract;
import com.didi.payment.creditcard.china.model.AddCardActivityParam;
import com.didi.payment.creditcard.china.model.AddCardRequest;
import com.didi.payment.creditcard.china.utils.CardResultPacker;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the card SDK's add-card presenter (not in the tree): posts the card to the card
 * server's /card/bind; a card the server holds for 3-D Secure opens the 3-D Secure page, and on its
 * return /card/query tells whether the card is bound.
 */
public class AddCardPresenter {
    public static final int REQUEST_3DS = 0x3D5;

    private final AddCardContract.View2 view;
    private final CardConfigProvider.CardConfig config;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String vendorType;
    private String pendingCardIndex;

    public AddCardPresenter(AddCardContract.View2 view, CardConfigProvider.CardConfig config, String vendorType) {
        this.view = view;
        this.config = config;
        this.vendorType = vendorType;
    }

    public void initMpgs() {
        vendorType = AddCardActivityParam.VENDOR_MPGS;
    }

    public void initAdyen() {
        vendorType = AddCardActivityParam.VENDOR_ADYEN;
    }

    public void submit(AddCardRequest request) {
        Context context = view.getContext();
        view.showLoading(context.getString(R.string.one_payment_creditcard_loading));
        Map<String, Object> body = new HashMap<>();
        body.put("card_no", request.cardNumber);
        body.put("expiry", request.cardDate);
        body.put("cvv", request.cardCvv);
        body.put("card_type", request.cardType);
        body.put("bind_type", request.bindType);
        body.put("order_id", request.orderId == null ? "" : request.orderId);
        body.put("product_line", request.productLine == null ? "" : request.productLine);
        body.put("vendor", vendorType);
        HttpManager.getInstance().post(config.host + "/card/bind", null, body, new MainCallback() {
            @Override
            void onAnswer(JSONObject answer) {
                if (answer.optInt("errno", -1) != 0) {
                    view.hideLoading();
                    view.showErrorDialog(view.getContext().getString(android.R.string.ok), answer.optString("errmsg"), "");
                    return;
                }
                String cardIndex = answer.optString("card_index");
                String threeDsUrl = answer.optString("three_ds_url");
                if (!TextUtils.isEmpty(threeDsUrl)) {
                    pendingCardIndex = cardIndex;
                    view.hideLoading();
                    Activity activity = view.getFragmentActivity();
                    Intent intent = new Intent().setClassName(activity,
                            "com.didi.payment.creditcard.china.view.activity.CreditCardMpgs3DActivity");
                    intent.putExtra("url", threeDsUrl);
                    activity.startActivityForResult(intent, REQUEST_3DS);
                    return;
                }
                finishBound(cardIndex);
            }
        });
    }

    /** After the 3-D Secure page: asks the server whether the held card is now bound. */
    public void handleResult() {
        final String cardIndex = pendingCardIndex;
        if (TextUtils.isEmpty(cardIndex)) {
            return;
        }
        pendingCardIndex = null;
        view.showLoading(view.getContext().getString(R.string.one_payment_creditcard_loading));
        Map<String, Object> query = new HashMap<>();
        query.put("card_index", cardIndex);
        HttpManager.getInstance().get(config.host + "/card/query", null, query, new MainCallback() {
            @Override
            void onAnswer(JSONObject answer) {
                if ("bound".equals(answer.optString("status"))) {
                    finishBound(cardIndex);
                    return;
                }
                view.hideLoading();
                String reason = !TextUtils.isEmpty(view.getAdyenErrorMsg()) ? view.getAdyenErrorMsg() : answer.optString("errmsg");
                view.showErrorDialog(view.getContext().getString(android.R.string.ok), reason, "");
            }
        });
    }

    private void finishBound(String cardIndex) {
        view.hideLoading();
        CardResultPacker.setCardIndex(cardIndex);
        view.setResultAndFinish();
    }

    private abstract class MainCallback implements HttpCallback {
        abstract void onAnswer(JSONObject answer);

        @Override
        public void onSuccess(final Object object) {
            main.post(() -> onAnswer((JSONObject) object));
        }

        @Override
        public void onFailure(HttpError error) {
            main.post(() -> {
                view.hideLoading();
                view.showMessageDialog(view.getContext().getString(R.string.one_payment_creditcard_net_error));
            });
        }
    }
}
