/*
 * Turns marked-up strings into styled TextView text. setTextWithStyle chooses one path per string.
 * Text without both brace characters is set unchanged. Text containing "type=" is split into
 * segments by applySpanTags, where the two-digit type in each braced tag picks a strikethrough or
 * a fixed color. Any other braced text has its braces removed and their contents colored by
 * colorizeBraces, using either a given color or a default hex color. dpToPx is a separate density
 * conversion helper.
 */
package com.didi.map.element.text;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.didi.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatter {
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * content must be non-null. A color of -1 selects the default color; opaque white is also -1
     * as an ARGB int, so passing white yields the default instead.
     */
    public static void setTextWithStyle(TextView textView, String content, int rightNavTipBgColor) {
        if (hasBraces(content)) {
            if (hasTypeTag(content)) {
                applySpanTags(textView, content);
            } else if (rightNavTipBgColor == -1) {
                textView.setText(colorizeDefault(content));
            } else {
                textView.setText(colorizeBraces(content, rightNavTipBgColor));
            }
        } else {
            textView.setText(content);
        }
    }

    /**
     * Checks only that both characters occur somewhere, not their order, so "}a{" also passes.
     */
    public static boolean hasBraces(String content) {
        return content.contains("{") && content.contains("}");
    }

    private static boolean hasTypeTag(String content) {
        return content.contains("type=");
    }

    // Plain text outside braces gets type -1; a braced tag carries a two-digit type that picks the span style.
    private static void applySpanTags(TextView textView, String content) {
        // A tag is '{', five characters, two digits at offsets 6 and 7, one more character, then
        // the text and '}'. Non-digits at those offsets make parseInt throw. For example, in
        // "a{type=04 b}c" the '{' at 1 adds plain "a", the '}' at 11 adds "b" with type 4, and the
        // last index adds plain "c".
        List<StyledSegment> list = new ArrayList<>();
        int length = content.length();
        int lastEndIdx = 0;
        int beginIdx = 0;
        for (int i = 0; i < length; i++) {
            char sCh = content.charAt(i);
            if (sCh == '{') {
                StyledSegment span2 = new StyledSegment();
                span2.text = content.substring(lastEndIdx == 0 ? 0 : lastEndIdx + 1, i);
                span2.type = -1;
                list.add(span2);
                beginIdx = i;
            } else if (sCh == '}') {
                StyledSegment span = new StyledSegment();
                span.text = content.substring(beginIdx + 9, i);
                span.type = Integer.parseInt(content.subSequence(beginIdx, i).subSequence(6, 8).toString());
                list.add(span);
                lastEndIdx = i;
            }
            // Trailing plain text is captured only at the final character, so a string that ends
            // in '}' adds no final segment.
            if (i == content.length() - 1 && sCh != '}') {
                StyledSegment normalTextSegment = new StyledSegment();
                normalTextSegment.text = content.substring(lastEndIdx == 0 ? 0 : lastEndIdx + 1, content.length());
                normalTextSegment.type = -1;
                list.add(normalTextSegment);
            }
        }
        StringBuffer sb = new StringBuffer();
        int size = list.size();
        // Each start is the summed length of all earlier segments. For "a", "b", "c" the starts
        // are 0, 1 and 2, so "b" spans 1..2 in the joined text.
        for (int i2 = 0; i2 < size; i2++) {
            StyledSegment styledSegment = list.get(i2);
            sb.append(styledSegment.text);
            for (int j = 0; j < i2; j++) {
                styledSegment.start += list.get(j).text.length();
            }
            styledSegment.end = styledSegment.start + styledSegment.text.length();
        }
        SpannableString ss = new SpannableString(sb);
        int size2 = list.size();
        for (int i3 = 0; i3 < size2; i3++) {
            StyledSegment styledSegment2 = list.get(i3);
            // Type 2 gets a strikethrough and type 4 gets a fixed RGB color. Types 1 and -1, and
            // any other type, leave the segment unstyled.
            switch (styledSegment2.type) {
                case 1:
                default:
                    break;
                case 2:
                    ss.setSpan(new StrikethroughSpan(), styledSegment2.start, styledSegment2.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case 4:
                    ss.setSpan(new ForegroundColorSpan(Color.rgb(41, 179, 149)), styledSegment2.start, styledSegment2.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
            }
        }
        textView.setText(ss);
    }

    public static CharSequence colorizeDefault(CharSequence source) {
        return colorizeWithHex(source, "#FC9153");
    }

    public static CharSequence colorizeWithHex(CharSequence source, String hexColor) {
        return colorizeBraces(source, Color.parseColor(hexColor));
    }

    public static CharSequence colorizeBraces(CharSequence source, int color) {
        // Null or empty input returns an empty String instead of a Spannable.
        if (source == null || StringUtils.isEmpty(source.toString())) {
            return "";
        }
        // A match cannot contain '}', so "{a{b}" matches as a whole, and an unmatched '{' stays in
        // the text.
        Matcher matcher = Pattern.compile("\\{[^}]*\\}").matcher(source);
        Stack<SpanRange> stack = new Stack<>();
        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            stack.push(new SpanRange(startIndex, endIndex));
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        // Handle matches from last to first so earlier indices stay valid after deleting the braces.
        while (stack.size() > 0) {
            SpanRange range = stack.pop();
            builder.delete(range.start, range.start + 1);
            // After the first delete, the closing brace sits one place further left, at end - 2.
            // For "x{ab}" (range 1..5), removing '{' gives "xab}", and the '}' is now at index 3.
            builder.delete(range.end - 2, range.end - 1);
            // For "{ab}" (0..4) the result is "ab" colored over 0..2.
            builder.setSpan(new ForegroundColorSpan(color), range.start, range.end - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    /**
     * Holds a match's start and exclusive end in the source text, taken before any brace is
     * removed.
     */
    static class SpanRange {
        public final int end;
        public final int start;

        public SpanRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
