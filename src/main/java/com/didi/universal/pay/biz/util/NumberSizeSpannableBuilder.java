/*
 * Enlarges runs of digits in a piece of text by attaching RelativeSizeSpans to this builder, and
 * can also join those runs into a plain string. Both methods scan with the same pattern: digits
 * with an optional dot before further digits, repeated, then an optional comma and digits. So
 * "1,200" and "12.50" each match as one whole run.
 */
package com.didi.universal.pay.biz.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberSizeSpannableBuilder extends SpannableStringBuilder
{

    /**
     * The pattern runs against this saved text, so the match offsets line up with the builder's
     * content only while that content still equals the constructor text.
     */
    private CharSequence mText;

    /**
     * 以给定文本创建 SpannableStringBuilder
     */
    public NumberSizeSpannableBuilder(CharSequence text)
    {
        super(text);
        mText = text;
    }

    /**
     * 增大数字的大小
     */
    public SpannableStringBuilder enlargeNumbers(float sizeFactor)
    {
        String numberRegex = "(([0-9]*\\.?[0-9]+)*,?[0-9]*)";
        Pattern p = Pattern.compile(numberRegex);
        Matcher matcher = p.matcher(mText);
        while (matcher.find())
        {
            applySizeSpan(sizeFactor, matcher.start(), matcher.end());
        }
        return this;
    }

    private void applySizeSpan(float sizeFactor, int start, int end)
    {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of a number from being
        // enlarged as well.
        setSpan(new RelativeSizeSpan(sizeFactor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static String extractNumbers(String text)
    {
        // Every match is appended in order with nothing between runs, so "¥12.50 and 3" yields
        // "12.503". Text with no digits yields "".
        String number = "";
        String numberRegex = "(([0-9]*\\.?[0-9]+)*,?[0-9]*)";
        Pattern p = Pattern.compile(numberRegex);
        Matcher matcher = p.matcher(text);
        while (matcher.find())
        {
            number += matcher.group();
        }
        return number;
    }

}
