package com.didi.didipay.pay.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * Stand-in for the wallet SDK's number keyboard (not in the tree): keys 1 to 9, 0 and a delete
 * key ("←"), each click told to the listener.
 */
public class DidipayKeyboardView extends GridLayout {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "←"};
    private KeyboardClickListener listener;

    public DidipayKeyboardView(Context context) {
        this(context, null);
    }

    public DidipayKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (final String key : KEYS) {
            TextView keyView = new TextView(context);
            keyView.setText(key);
            keyView.setGravity(Gravity.CENTER);
            keyView.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
            LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
            keyView.setLayoutParams(params);
            if (!key.isEmpty()) {
                keyView.setOnClickListener(v -> {
                    if (listener == null) {
                        return;
                    }
                    if ("←".equals(key)) {
                        listener.onBackClick();
                    } else {
                        listener.onNumberClick(key);
                    }
                });
            }
            addView(keyView);
        }
    }

    public void setOnKeyboardClickListener(KeyboardClickListener listener) {
        this.listener = listener;
    }

    public interface KeyboardClickListener {
        void onNumberClick(String number);

        void onBackClick();
    }
}
