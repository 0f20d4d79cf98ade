/*
 * A TextView that runs plain String text through HighlightUtil.highLight before showing it.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.didi.universal.pay.onecar.util.HighlightUtil;

/**
 * Text view whose "{...}" groups show highlighted (HighlightUtil.highLight).
 */
public class HightLightTextView extends TextView {

    public HightLightTextView(Context context) {
        super(context);
    }

    public HightLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only String values are converted. Spanned or other CharSequence values pass through
        // untouched, so text that is already styled isn't processed twice.
        if (text instanceof String) {
            text = HighlightUtil.highLight((String) text);
        }
        super.setText(text, type);
    }
}
