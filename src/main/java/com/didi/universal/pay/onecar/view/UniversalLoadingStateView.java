/*
 * Wraps a loading bar and an optional caption in a frame inflated from a layout. setState switches
 * the bar between its loading and success animations, and the setText overloads control the
 * caption.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.didipay.pay.view.loadingstate.DidipayLoadingBar;
import com.didi.universal.pay.onecar.R;

public class UniversalLoadingStateView extends FrameLayout {

    public enum State {
        LOADING_STATE,
        SUCCESS_STATE
    }

    /**
     * Starts as null, so the first setState call always reaches the bar, even for LOADING_STATE.
     */
    private State mState;

    private DidipayLoadingBar mLoadingBar;

    private TextView mTextView;

    public UniversalLoadingStateView(Context context) {
        super(context);

        initViews();
    }

    public UniversalLoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View contentView = inflate(getContext(), R.layout.universal_loading_state_layout, this);

        mLoadingBar = (DidipayLoadingBar) contentView.findViewById(R.id.universal_loading_state_layout_bar);
        mTextView = (TextView) contentView.findViewById(R.id.universal_loading_state_layout_text);
    }

    public void setText(String message) {
        // An empty or null message hides the caption instead of showing blank space.
        if (TextUtils.isEmpty(message)) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setText(message);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A resource id always shows the caption, because there is no empty check here.
     */
    public void setText(int messageId) {
        mTextView.setText(messageId);
        mTextView.setVisibility(View.VISIBLE);
    }

    public void setState(State state) {
        // Repeated calls with the same state do not restart the bar's animation.
        if (mState != state) {
            if (state == State.SUCCESS_STATE) {
                mLoadingBar.changeToSuccess();
            } else {
                mLoadingBar.changeToLoading();
            }
        }
        mState = state;
    }

}
