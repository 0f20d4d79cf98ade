/*
 * Extends the 3-D Secure gateway page to show a loading dialog while its page loads and to dismiss
 * it once loading ends. Each load start replaces any earlier dialog with a new one.
 */
package com.didi.payment.creditcard.china.view.activity;

import com.didi.payment.creditcard.R;
import com.didi.payment.mpgs.Gateway3DSecureActivity;
import com.didi.sdk.view.dialog.LoadingDialog;

/**
 * @Description:3DS 原生页
 */
public class CreditCardMpgs3DActivity extends Gateway3DSecureActivity {

    private LoadingDialog loadingDialog;

    @Override
    protected void onPageLoading() {
        super.onPageLoading();
        // Dismissing the earlier dialog first keeps repeated load starts from leaving older
        // dialogs behind.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        String message = getString(R.string.one_payment_creditcard_loading);
        loadingDialog = new LoadingDialog();
        loadingDialog.setContent(message, true);
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    protected void onPageLoaded() {
        // Dismisses the loading dialog opened in onPageLoading(), if there is one.
        super.onPageLoaded();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
