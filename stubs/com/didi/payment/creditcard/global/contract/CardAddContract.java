package com.didi.payment.creditcard.global.contract;

import com.didi.payment.creditcard.global.model.SignCardParam;
import com.didi.payment.creditcard.global.model.bean.OCRVerifyInfo;

/**
 * Stand-in for the global card SDK's add-card contract (not in the tree).
 */
public interface CardAddContract {
    interface CardAddView extends BaseContract.BaseView {
        String getAdyenErrorMsg();

        void returnResult(String cardToken);

        void showConfirmDialog(String title, String message, String buttonText);

        void requestCardScan();

        void showOcrVerify(OCRVerifyInfo info);

        void onSubmitRequested();

        void showBindFailure(String icon, String title, String subTitle, String button);
    }

    interface Presenter {
        void setSignParam(SignCardParam signParam);

        boolean validateParam(SignCardParam signParam);

        void submitCard(String cardNo, String expiry, String cvv, int cardType, int cvvLength, boolean ocrScanned,
                        String ocrCardNumber, SignCardParam signParam);

        void submitScannedCard(String cardNo, String expiry, String cvv, int cardType, boolean ocrScanned,
                               String ocrCardNumber, SignCardParam signParam);

        void onAdyenResult();
    }
}
