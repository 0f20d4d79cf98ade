/*
 * Turns text containing brace-delimited groups into styled spans: each match of {…} loses its
 * braces and its inner text is coloured, and the overloads also colour the surrounding text and
 * optionally resize and bolden the groups. Every method first collects all matches against the
 * original string into a stack. It then pops them from last to first, so deleting a later group's
 * braces never shifts the offsets still waiting in the stack. MatchRange carries each match's
 * start and exclusive end.
 */
package com.didi.universal.pay.onecar.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.Keep;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本高亮工具
 */
@Keep
public class HighlightUtil {
    /**
     * @param string 带高亮的文本
     * @return 符合高亮要求的Spannable
     */
    public static CharSequence highLight(String string) {
        // Braces do not nest: a group ends at the first closing brace, and text with no group
        // comes back without styling.
        Pattern pattern = Pattern.compile("\\{[^}]*\\}");
        Matcher matcher = pattern.matcher(string);
        Stack<MatchRange> ranges = new Stack<>();
        while (matcher.find()) {
            ranges.push(new MatchRange(matcher.start(), matcher.end()));
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(string);

        int color = Color.parseColor("#FC9153");
        while (ranges.size() > 0) {
            MatchRange mr = ranges.pop();
            // Trace for "a{bc}d" with a match at 1..5: deleting index 1 leaves "abc}d", the
            // closing brace now sits at end - 2 = 3, and the span 1..3 covers "bc".
            ssb.delete(mr.start, mr.start + 1);
            ssb.delete(mr.end - 2, mr.end - 1);
            ssb.setSpan(new ForegroundColorSpan(color), mr.start, mr.end - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return ssb;
    }

    public static CharSequence highlight(String payload, int textColor, int highColor) {
        Pattern pattern = Pattern.compile("\\{[^}]*\\}");
        Matcher matcher = pattern.matcher(payload);
        Stack<MatchRange> ranges = new Stack<>();
        while (matcher.find()) {
            ranges.push(new MatchRange(matcher.start(), matcher.end()));
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(payload);
        // Only the group popped first, the last one in the text, is unwrapped and styled; the text
        // before and after it gets textColor.
        if (ranges.size() > 0) {
            MatchRange mr = ranges.pop();
            ssb.delete(mr.start, mr.start + 1);
            ssb.delete(mr.end - 2, mr.end - 1);
            ssb.setSpan(new ForegroundColorSpan(highColor), mr.start, mr.end - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(textColor), 0, mr.start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // ssb.length() is read after both deletions, so this span runs to the real end of the
            // shortened text.
            ssb.setSpan(new ForegroundColorSpan(textColor), mr.end - 2, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ssb;
    }


    public static CharSequence highlight(String payload, int textColor, int highColor, int textSize, boolean bold) {
        Pattern pattern = Pattern.compile("\\{[^}]*\\}");
        Matcher matcher = pattern.matcher(payload);
        Stack<MatchRange> ranges = new Stack<>();
        while (matcher.find()) {
            ranges.push(new MatchRange(matcher.start(), matcher.end()));
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(payload);
        // tail marks where the plain stretch after the current group ends. It starts at the
        // original length, which is two more than the text will hold once this group's braces are
        // gone, hence tail - 2 below.
        int tail = ssb.length();
        // Unlike the two-colour overload, this handles every group. Each pass colours the text
        // before the current group and the text up to the next group, leaving earlier highlights.
        while (ranges.size() > 0) {
            MatchRange mr = ranges.pop();
            ssb.delete(mr.start, mr.start + 1);
            ssb.delete(mr.end - 2, mr.end - 1);
            ssb.setSpan(new ForegroundColorSpan(highColor), mr.start, mr.end - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if (textSize > 0) {
                // The size is read as dp because the second argument is true; a textSize of 0 or
                // less keeps the inherited size.
                ssb.setSpan(new AbsoluteSizeSpan(textSize, true), mr.start, mr.end - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (bold) {
                ssb.setSpan(new StyleSpan(Typeface.BOLD), mr.start, mr.end - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.setSpan(new ForegroundColorSpan(textColor), 0, mr.start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Trace for "{a}b{c}": the pass for 4..7 leaves "{a}bc" and colours 5..5. tail becomes
            // 4, and the pass for 0..3 leaves "abc" and colours "b" with 1..2, because the later
            // group's start has also moved left by two.
            ssb.setSpan(new ForegroundColorSpan(textColor), mr.end - 2, tail - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tail = mr.start;
        }
        return ssb;
    }

    /**
     * Offsets of one match in the untouched input, with end exclusive, so end - start includes
     * both braces.
     */
    static class MatchRange {
        public final int start;
        public final int end;

        public MatchRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
