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
    protected void a() {
        super.a();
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
    protected void b() {
        // Dismisses the loading dialog opened in a(), if there is one.
        super.b();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
