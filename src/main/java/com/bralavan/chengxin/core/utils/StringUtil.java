/*
 * Static text helpers: building a coloured spannable from marked text, and a null-or-empty check.
 */
package com.bralavan.chengxin.core.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Text helpers for views.
 */
public class StringUtil {

    /**
     * Shows text in the view with each part between start and end drawn in color; the markers
     * themselves are dropped. An unclosed start marker is kept as plain text.
     */
    public static void highlightText(TextView view, String text, String start, String end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int from = 0;
        while (true) {
            int open = text.indexOf(start, from);
            // The end marker is searched only past the start marker. With "[" and "]", "a]b[c]"
            // becomes "a]bc" with only "c" coloured.
            int close = open < 0 ? -1 : text.indexOf(end, open + start.length());
            if (close < 0) {
                builder.append(text.substring(from));
                break;
            }
            builder.append(text, from, open);
            // spanStart is measured in the builder, not in the source text, because the dropped
            // markers shift positions. For "a[b]c" the span covers builder indices 1 to 2.
            int spanStart = builder.length();
            builder.append(text, open + start.length(), close);
            builder.setSpan(new ForegroundColorSpan(color), spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = close + end.length();
        }
        view.setText(builder);
    }

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
