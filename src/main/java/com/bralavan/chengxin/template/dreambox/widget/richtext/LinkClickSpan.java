/*
 * Each instance holds one link fixed at construction, and a tap opens that link using the tapped
 * widget's context.
 */
package com.bralavan.chengxin.template.dreambox.widget.richtext;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.bralavan.chengxin.hybird.router.WebRouter;

/**
 * 富文本里的链接片段：点击时在 Web 容器中打开 link；颜色由同一片段的 linkColor 决定，不加下划线
 */
public class LinkClickSpan extends ClickableSpan {

    private final String link;

    public LinkClickSpan(String link) {
        this.link = link;
    }

    @Override
    public void onClick(@NonNull View widget) {
        WebRouter.open(widget.getContext(), link, false);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Only the underline is turned off. ClickableSpan's default would also set the paint to
        // its link color; this override skips that, so the text keeps the paint's current color.
        ds.setUnderlineText(false);
    }
}
