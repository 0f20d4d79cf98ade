package com.didi.sdk.map.common.base.bubble;

import android.content.Context;
import android.widget.TextView;

/**
 * The pin's one-line bubble ("drag the map to get an address"), with an optional arrow.
 */
public class CommonPoiSelectBubble extends BaseBubble {
    private final TextView textView;
    private boolean showRightArrow = true;

    public CommonPoiSelectBubble(Context context) {
        super(context);
        textView = new TextView(context);
        addView(textView);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setShowRightArrow(boolean show) {
        showRightArrow = show;
    }

    public boolean isShowRightArrow() {
        return showRightArrow;
    }
}
