/*
 * A ProgressBar that passes the three standard view constructors through unchanged, so it can be
 * built in code or from layout XML. It adds startLoading, which switches the bar to indeterminate
 * mode and shows it.
 */
package com.garmetro.finance.dcep.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The digital-currency pages' spinning loading bar.
 */
public class DcepLoadingBar extends ProgressBar {

    public DcepLoadingBar(Context context) {
        super(context);
    }

    public DcepLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DcepLoadingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Spins until the bar is hidden. */
    public void startLoading() {
        setIndeterminate(true);
        setVisibility(VISIBLE);
    }
}
