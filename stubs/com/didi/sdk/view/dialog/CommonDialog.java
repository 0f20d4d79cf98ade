// Stand-in for the SDK's common dialog (com.didi.sdk.view.dialog, not served): the button listener the login pages pass and dismiss().
package com.didi.sdk.view.dialog;

import android.app.Dialog;
import android.view.View;

public class CommonDialog {

    private final Dialog dialog;

    public CommonDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnClickListener {
        void onClick(CommonDialog dialog, View view);
    }
}
