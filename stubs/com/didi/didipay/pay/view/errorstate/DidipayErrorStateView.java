package com.didi.didipay.pay.view.errorstate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the wallet SDK's error state view (not in the tree): an icon, the message and one
 * or two buttons; the right (or single) button retries, the left one closes.
 */
public class DidipayErrorStateView extends LinearLayout {
    private final ImageView iconView;
    private final TextView messageView;
    private final TextView leftButton;
    private final TextView rightButton;
    private FailViewClickListener listener;

    public DidipayErrorStateView(Context context) {
        this(context, null);
    }

    public DidipayErrorStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        messageView = new TextView(context);
        leftButton = new TextView(context);
        rightButton = new TextView(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(leftButton);
        buttons.addView(rightButton);
        addView(iconView);
        addView(messageView);
        addView(buttons);
        leftButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        rightButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry();
            }
        });
    }

    public void setupView(ErrorStateInfo info) {
        iconView.setImageResource(info.icon);
        messageView.setText(info.message);
        leftButton.setText(info.leftButtonText);
        leftButton.setVisibility(info.singleButton ? GONE : VISIBLE);
        rightButton.setText(info.rightButtonText);
    }

    public void setFailViewClickListener(FailViewClickListener listener) {
        this.listener = listener;
    }

    public static class ErrorStateInfo {
        public String message;
        public int icon;
        public String leftButtonText;
        public String rightButtonText;
        public boolean singleButton;
    }

    public interface FailViewClickListener {
        void onRetry();

        void onClose();
    }

    public interface ErrorAction {
        void execute();
    }
}
