/*
 * Hands out the two card-binding entry points as anonymous implementations. Each one copies the
 * caller's bind type, order id, product line and sign-after-order flag into the page's own param
 * type, then launches the page for a result through the given fragment. The China path builds the
 * Intent itself and passes the param under the extra key credit_card_param. The global path leaves
 * launching to GlobalCreditCardAddActivity.start. Results come back to the fragment's
 * onActivityResult under the requestCode passed in.
 */
package com.didi.payment.creditcard.open;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.didi.payment.creditcard.china.model.AddCardActivityParam;
import com.didi.payment.creditcard.china.view.activity.CreditCardAddActivity;
import com.didi.payment.creditcard.global.activity.GlobalCreditCardAddActivity;
import com.didi.payment.creditcard.global.model.SignCardParam;
import com.didi.payment.creditcard.open.feature.DidiAddCardData;
import com.didi.payment.creditcard.open.feature.ICreditCardFeature;
import com.didi.payment.creditcard.open.feature.IGlobalCreditCardApi;

/**
 * Entry to the card-binding pages.
 */
public class DidiCreditCardFactory {

    /**
     * Each call returns a new stateless instance; nothing is cached or shared between calls.
     */
    public static ICreditCardFeature createCreditCardFeature() {
        return new ICreditCardFeature() {
            @Override
            public void startCreditCardActivity(Fragment fragment, DidiAddCardData.Param param, int requestCode) {
                AddCardActivityParam activityParam = new AddCardActivityParam();
                activityParam.bindType = param.bindType;
                activityParam.orderId = param.orderId;
                activityParam.productLine = param.productLine;
                activityParam.isSignAfterOrder = param.isSignAfterOrder;
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so this may only be called from an attached fragment.
                Intent intent = new Intent(fragment.requireContext(), CreditCardAddActivity.class);
                intent.putExtra("credit_card_param", activityParam);
                // Starting through the fragment rather than its activity sends the result to this
                // fragment's onActivityResult.
                fragment.startActivityForResult(intent, requestCode);
            }
        };
    }

    public static IGlobalCreditCardApi createGlobalCreditCardApi() {
        return new IGlobalCreditCardApi() {
            @Override
            public void startAddCreditCardActivity(Fragment fragment, int requestCode, DidiGlobalAddCardData.AddCardParam param) {
                // A new SignCardParam is built on every call; the caller's AddCardParam is only
                // read, never kept.
                SignCardParam signParam = new SignCardParam();
                signParam.bindType = param.bindType;
                signParam.orderId = param.orderId;
                signParam.productLine = param.productLine;
                signParam.isSignAfterOrder = param.isSignAfterOrder;
                GlobalCreditCardAddActivity.start(fragment, requestCode, signParam);
            }
        };
    }
}
