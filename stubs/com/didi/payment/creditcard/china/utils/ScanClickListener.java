package com.didi.payment.creditcard.china.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Stand-in for the card SDK's scan button listener (not in the tree): a second click within a
 * second is dropped.
 */
public abstract class ScanClickListener implements View.OnClickListener {
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < 1000) {
            return;
        }
        lastClick = now;
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
