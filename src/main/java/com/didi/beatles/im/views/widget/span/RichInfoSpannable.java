/*
 * Builds a styled SpannableString from an IMRichInfo. The constructor hands the content text to
 * SpannableString, and prepareColors then parses every color and size string into numeric fields
 * on the info and its beans. Only if all colors parse does applySpans lay a whole-text foreground
 * color plus per-bean link, color, background, bold and size spans over each bean's inclusive
 * range. Link spans get the info itself as their click listener, so a tap notifies it before
 * navigating to the link.
 */
package com.didi.beatles.im.views.widget.span;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.beatles.im.api.entity.IMRichInfo;
import com.didi.beatles.im.utils.ActivityNavigator;
import com.didi.beatles.im.utils.IMLog;
import com.didi.beatles.im.utils.IMTextUtil;

/**
 * 根据IMRichInfo生成带颜色、背景色、粗体、字号和链接样式的SpannableString。
 */
public class RichInfoSpannable extends SpannableString {

    public static final String TAG = "b";

    public RichInfoSpannable(IMRichInfo info) {

        super(info.content);

        applySpans(info);

    }

    private void applySpans(IMRichInfo info) {
        if (info == null) {
            return;
        }

        // prepareColors must run first because it fills contentColorValue, colorStringValue,
        // bgColorStringValue and realSize, which the spans below read. If any color string fails
        // to parse, no span at all is applied and the text stays plain.
        if (prepareColors(info)) {
            if (!TextUtils.isEmpty(info.content) && !TextUtils.isEmpty(info.contentColor)) {
                // Inclusive-inclusive flags make the whole-text color also cover text inserted at
                // either end of the span.
                setSpan(new ForegroundColorSpan(info.contentColorValue),0,info.content.length(), SPAN_INCLUSIVE_INCLUSIVE);
            }

            if (info.getBeans() == null || info.getBeans().isEmpty()) {
                return;
            }

            for (IMRichInfo.Bean bean : info.getBeans()) {
                // Bean positions are inclusive character indexes. With content length 10, a bean
                // starting at 10 is skipped, and so is one with start 4 and end 3.
                if (bean.startPosition >= info.content.length() || bean.startPosition > bean.endPosition) {
                    continue;
                }
                // An end past the last index is clamped and written back into the bean. With
                // length 10, end 15 becomes 9, so the span ends at 10.
                if (bean.endPosition >= info.content.length()) {
                    bean.endPosition = info.content.length()-1;
                }
                // link
                if (!TextUtils.isEmpty(bean.link)) {
                    // Adding 1 turns the inclusive bean end into the exclusive end that setSpan
                    // expects. The info is passed as the SpanClickListener.
                    setSpan(new ClickSpan(bean.link,info),bean.startPosition , bean.endPosition+1, SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // fore color
                if (!TextUtils.isEmpty(bean.colorString)) {
                    setSpan(new ForegroundColorSpan(bean.colorStringValue), bean.startPosition , bean.endPosition+1, SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // background color
                if (!TextUtils.isEmpty(bean.bgColorString)) {
                    setSpan(new BackgroundColorSpan(bean.bgColorStringValue), bean.startPosition , bean.endPosition+1, SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (bean.isBold()) {
                    setSpan(new StyleSpan(Typeface.BOLD), bean.startPosition , bean.endPosition+1, SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // realSize stays 0 when size is missing or failed to parse, so no size span is
                // set. The true flag makes the size count in dip.
                if (bean.realSize > 0) {
                    setSpan(new AbsoluteSizeSpan(bean.realSize, true), bean.startPosition , bean.endPosition+1, SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }
    }

    /**
     * Turns a color string into a color int. An empty string gives transparent, and a string
     * containing '#' is trimmed and parsed as written. Anything else gets '#' prefixed, so
     * "FF0000" becomes "#FF0000". Color.parseColor throws IllegalArgumentException on formats it
     * does not know.
     */
    private int parseColor(String colorString) throws IllegalArgumentException {
        if (TextUtils.isEmpty(colorString)) {
            return android.graphics.Color.TRANSPARENT;
        }

        if (colorString.contains("#")) {
            return Color.parseColor(colorString.trim());
        }

        return Color.parseColor("#" + colorString);
    }

    /**
     * Returns false at the first content or bean color that fails to parse, and beans handled
     * before that keep their parsed values. A bad size is only logged and does not abort.
     */
    private boolean prepareColors(IMRichInfo info) {
        // fore color
        try {
            info.contentColorValue = parseColor(info.contentColor);
        } catch (Exception e) {
            IMLog.logException(e);
            return false;
        }

        if (info.getBeans() == null) {
            return true;
        }

        for (IMRichInfo.Bean bean : info.getBeans()) {
            try {
                bean.colorStringValue = parseColor(bean.colorString);
            } catch (Exception e) {
                IMLog.logException(e);
                return false;
            }

            try {
                bean.bgColorStringValue = parseColor(bean.bgColorString);
            } catch (Exception e) {
                IMLog.logException(e);
                return false;
            }

            // font size
            if (!TextUtils.isEmpty(bean.size)) {
                try {
                    // The parsed size is halved with integer division, so "28" gives 14 and "29"
                    // also gives 14.
                    bean.realSize = (IMTextUtil.parseInt(bean.size.trim())) / 2;
                } catch (Exception e) {
                    IMLog.logException(e);
                }
            }
        }

        return true;
    }

    /**
     * A clickable span that passes the link to a listener and then opens it through
     * ActivityNavigator.
     */
    public static class ClickSpan extends ClickableSpan {
        private final String link;
        private SpanClickListener listener;

        public ClickSpan(String link, SpanClickListener li) {
            this.link = link;
            this.listener = li;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Does not call super, so the paint gets neither the default link color nor an
            // underline, and the span's text keeps whatever color the other spans give it.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            IMLog.log(TAG, "[ClickSpan] #onClick# " + link);
            // The listener is notified before navigation. Navigation still runs when there is no
            // listener, as long as the link is non-empty.
            if (listener != null) {
                listener.spanClicked(widget,link);
            }
            if (!TextUtils.isEmpty(link)) {
                ActivityNavigator.navigate(widget.getContext(), link, null);
            }
        }
    }
}
