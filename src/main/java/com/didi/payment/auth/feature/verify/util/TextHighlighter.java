/*
 * Turns brace-marked text into colored text: every "{...}" segment loses its braces and gets a
 * foreground color span, with "#FC9153" as the default color.
 */
package com.didi.payment.auth.feature.verify.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.didi.sdk.util.StringUtils;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter {

    public static CharSequence highlight(CharSequence src) {
        return highlight(src, "#FC9153");
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
     */
    public static CharSequence highlight(CharSequence src, String color) {
        return highlight(src, Color.parseColor(color));
    }

    public static CharSequence highlight(CharSequence src, int color) {
        // Null or empty input returns an empty string. For "a{bc}d" the match spans 1 to 5.
        // Deleting index 1 and then index 3 leaves "abcd", and the span from 1 to 3 covers "bc".
        if (src == null || StringUtils.isEmpty(src.toString())) {
            return "";
        }
        Pattern p = Pattern.compile("\\{[^}]*\\}");
        Matcher m = p.matcher(src);
        Stack<Range> ranges = new Stack<>();
        while (m.find()) {
            ranges.push(new Range(m.start(), m.end()));
        }
        SpannableStringBuilder ss = new SpannableStringBuilder(src);
        // Last match first, so the offsets of earlier matches stay valid after the braces are removed.
        while (ranges.size() > 0) {
            Range r = ranges.pop();
            ss.delete(r.start, r.start + 1);
            ss.delete(r.end - 2, r.end - 1);
            ss.setSpan(new ForegroundColorSpan(color), r.start, r.end - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ss;
    }

    /**
     * Marks one match in the original text: start is at the "{" and end is just past the "}".
     */
    static class Range {
        public final int start;
        public final int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

    }
}
