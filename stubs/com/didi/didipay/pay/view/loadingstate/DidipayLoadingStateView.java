package com.didi.didipay.pay.view.loadingstate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the wallet SDK's loading state view (not in the tree): a spinner with a line of
 * text; it spins while loading, stops full on success, and hides when told.
 */
public class DidipayLoadingStateView extends LinearLayout {
    public enum State {
        LOADING_STATE, SUCCESS_STATE, HIDE_LOADING
    }

    private final DidipayLoadingBar loadingBar;
    private final TextView textView;

    public DidipayLoadingStateView(Context context) {
        this(context, null);
    }

    public DidipayLoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        loadingBar = new DidipayLoadingBar(context);
        textView = new TextView(context);
        addView(loadingBar);
        addView(textView);
    }

    public void setState(State state) {
        setVisibility(state == State.HIDE_LOADING ? GONE : VISIBLE);
        if (state == State.LOADING_STATE) {
            loadingBar.changeToLoading();
        } else if (state == State.SUCCESS_STATE) {
            loadingBar.changeToSuccess();
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
