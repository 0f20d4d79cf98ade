package com.didi.didipay.pay.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the wallet SDK's password boxes (not in the tree): six boxes that fill with a dot
 * per digit; the sixth digit hands the whole password to the listener.
 */
public class DidipayNumberboxLayout extends LinearLayout {
    private static final int LENGTH = 6;
    private final StringBuilder input = new StringBuilder();
    private final TextView[] boxes = new TextView[LENGTH];
    private NumberBoxListener listener;

    public DidipayNumberboxLayout(Context context) {
        this(context, null);
    }

    public DidipayNumberboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            addView(boxes[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public void setNumberBoxListener(NumberBoxListener listener) {
        this.listener = listener;
    }

    public void inputNumber(String number) {
        if (input.length() >= LENGTH) {
            return;
        }
        input.append(number);
        boxes[input.length() - 1].setText("•");
        if (input.length() == LENGTH && listener != null) {
            listener.onComplete(input.toString());
        }
    }

    public void deleteLast() {
        if (input.length() > 0) {
            input.deleteCharAt(input.length() - 1);
            boxes[input.length()].setText("");
        }
    }

    public void clear() {
        input.setLength(0);
        for (TextView box : boxes) {
            box.setText("");
        }
    }

    public interface NumberBoxListener {
        void onComplete(String password);
    }
}
