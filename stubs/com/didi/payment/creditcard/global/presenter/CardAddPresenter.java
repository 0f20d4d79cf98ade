package com.didi.payment.creditcard.global.presenter;

import android.os.Handler;
import android.os.Looper;

import com.didi.payment.base.net.HttpCallback;
import com.didi.payment.base.net.HttpError;
import com.didi.payment.base.net.http.HttpManager;
import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.china.config.CardConfigProvider;
import com.didi.payment.creditcard.global.contract.CardAddContract;
import com.didi.payment.creditcard.global.model.SignCardParam;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the global card SDK's add-card presenter (not in the tree): posts the card to the
 * card server's /card/bind and hands the bound card's token back to the page, or the server's
 * reason as a bind failure. No Adyen step runs here, so an Adyen result has nothing to resume.
 */
public class CardAddPresenter implements CardAddContract.Presenter {
    private final CardAddContract.CardAddView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SignCardParam signParam;

    public CardAddPresenter(CardAddContract.CardAddView view) {
        this.view = view;
    }

    @Override
    public void setSignParam(SignCardParam signParam) {
        this.signParam = signParam;
    }

    @Override
    public boolean validateParam(SignCardParam signParam) {
        return signParam != null;
    }

    @Override
    public void submitCard(String cardNo, String expiry, String cvv, int cardType, int cvvLength, boolean ocrScanned,
                           String ocrCardNumber, SignCardParam signParam) {
        final String querying = view.getContext().getString(R.string.one_payment_creditcard_global_net_querying);
        view.showTitleBarLoading(querying);
        Map<String, Object> body = new HashMap<>();
        body.put("card_no", cardNo == null ? "" : cardNo.replace(" ", ""));
        body.put("expiry", expiry);
        body.put("cvv", cvv);
        body.put("card_type", cardType);
        body.put("bind_type", signParam.bindType);
        body.put("order_id", signParam.orderId == null ? "" : signParam.orderId);
        body.put("product_line", signParam.productLine == null ? "" : signParam.productLine);
        body.put("ocr", ocrScanned ? 1 : 0);
        body.put("vendor", "adyen");
        String host = CardConfigProvider.create(view.getContext(), 0).host;
        HttpManager.getInstance().post(host + "/card/bind", null, body, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                final JSONObject answer = (JSONObject) object;
                main.post(() -> {
                    view.hideTitleBarLoading(querying);
                    if (answer.optInt("errno", -1) == 0) {
                        view.returnResult(answer.optString("card_index"));
                    } else {
                        view.showBindFailure(null, view.getContext().getString(R.string.one_payment_creditcard_global_bind_failed),
                                answer.optString("errmsg"), view.getContext().getString(android.R.string.ok));
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                main.post(() -> {
                    view.hideTitleBarLoading(querying);
                    view.showToast(view.getContext().getString(R.string.one_payment_creditcard_net_error));
                });
            }
        });
    }

    @Override
    public void submitScannedCard(String cardNo, String expiry, String cvv, int cardType, boolean ocrScanned,
                                  String ocrCardNumber, SignCardParam signParam) {
        submitCard(cardNo, expiry, cvv, cardType, 0, ocrScanned, ocrCardNumber, signParam);
    }

    @Override
    public void onAdyenResult() {
    }
}
