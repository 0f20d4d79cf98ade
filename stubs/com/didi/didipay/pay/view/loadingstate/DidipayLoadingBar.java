package com.didi.didipay.pay.view.loadingstate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the wallet SDK's loading bar view: an indeterminate spinner that stops when it
 * turns to success.
 */
public class DidipayLoadingBar extends ProgressBar {
    public DidipayLoadingBar(Context context) {
        this(context, null);
    }

    public DidipayLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void changeToLoading() {
        setIndeterminate(true);
    }

    public void changeToSuccess() {
        setIndeterminate(false);
        setProgress(getMax());
    }
}
