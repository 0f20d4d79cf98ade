/*
 * Loading bar for payment screens that changes only how XML attributes are read from the base
 * loading bar.
 */
package com.didi.pay.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.didi.pay.widget.didipayloadingbar.DidipayLoadingBar;

public class PayLoadingView extends DidipayLoadingBar {
    public PayLoadingView(Context context) {
        this(context, null);
    }

    public PayLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int parseAttrs(TypedArray typedArray) {
        // Reads nothing from the typed array and always returns 0.
        return 0;
    }
}
