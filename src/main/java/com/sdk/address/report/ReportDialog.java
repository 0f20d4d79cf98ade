/*
 * A title-less Dialog that closes when the user taps outside it; it adds no content or window
 * placement of its own.
 */
package com.sdk.address.report;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The bottom sheet that lists the report reasons; its callers set the content and place it.
 */
public class ReportDialog extends Dialog {

    public ReportDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }
}
