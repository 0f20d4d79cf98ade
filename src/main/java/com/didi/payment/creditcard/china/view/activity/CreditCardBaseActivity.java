/*
 * Base for the native binding pages. It keeps one loading-dialog reference and returns the
 * activity itself as Context and FragmentActivity for subclasses. showLoading dismisses any
 * earlier dialog before showing a new one.
 */
package com.didi.payment.creditcard.china.view.activity;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.view.dialog.LoadingDialog;

/**
 * 绑卡原生页基类
 */
public class CreditCardBaseActivity extends FragmentActivity {

    /**
     * The reference stays set after hideLoading, so a later hide dismisses the same dialog again.
     */
    private LoadingDialog loadingDialog;

    protected void showLoading(String message) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog();
        loadingDialog.setContent(message, true);
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(getSupportFragmentManager(), "");
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected Context getContext() {
        return this;
    }

    protected FragmentActivity getFragmentActivity() {
        return this;
    }
}
