package com.didi.payment.creditcard.china.view.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.didi.payment.creditcard.R;

/**
 * Stand-in for the card SDK's help dialog (not in the tree): explains the CVV (1), the CID (2) or
 * the expiry date (3).
 */
public class CardHelpDialog {
    private final Activity activity;

    public CardHelpDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(int type, final HelpListener listener) {
        int message = type == 1 ? R.string.one_payment_creditcard_help_cvv
                : type == 2 ? R.string.one_payment_creditcard_help_cid : R.string.one_payment_creditcard_help_date;
        listener.onHelpShow();
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(d -> listener.onHelpDismiss())
                .show();
    }

    public interface HelpListener {
        void onHelpShow();

        void onHelpDismiss();
    }
}
