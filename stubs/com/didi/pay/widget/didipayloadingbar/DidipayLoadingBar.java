package com.didi.pay.widget.didipayloadingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the wallet SDK's loading bar used by the script pages: an indeterminate spinner
 * whose XML attributes subclasses read through parseAttrs.
 */
public class DidipayLoadingBar extends ProgressBar {
    public DidipayLoadingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
        parseAttrs(null);
    }

    public int parseAttrs(TypedArray typedArray) {
        return 0;
    }
}
