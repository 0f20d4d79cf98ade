/*
 * Builds its views in code: a row with the icon, then a column holding the main text above the
 * second line. The icon and the second line start hidden and show only when given non-empty
 * content, while the main line is always present. Text and colour setters return this so calls can
 * be chained, and colour strings go through Color.parseColor.
 */
package com.didi.sdk.map.common.base.bubble;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The pin's one-line bubble ("drag the map to get an address"), with an optional arrow, and an
 * optional icon and second line (a drop-off point's bubble).
 */
public class CommonPoiSelectBubble extends BaseBubble {
    private final TextView textView;
    private final TextView tipsView;
    private final ImageView leftIconView;
    /**
     * Defaults to true. This class only stores it, for callers to read back through
     * isShowRightArrow.
     */
    private boolean showRightArrow = true;
    public BubbleOmega.ExtOmegaParam mBubbleExtOmegaParam;

    public CommonPoiSelectBubble(Context context) {
        super(context);
        // The row uses LinearLayout's default horizontal orientation, so the icon sits to the left
        // of the text column.
        LinearLayout row = new LinearLayout(context);
        leftIconView = new ImageView(context);
        leftIconView.setVisibility(View.GONE);
        row.addView(leftIconView);
        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(context);
        lines.addView(textView);
        tipsView = new TextView(context);
        tipsView.setVisibility(View.GONE);
        lines.addView(tipsView);
        row.addView(lines);
        addView(row);
    }

    public CommonPoiSelectBubble setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /** A colour that doesn't parse leaves the current one. */
    public CommonPoiSelectBubble setTextColor(String color) {
        applyColor(textView, color);
        return this;
    }

    /** The second line; empty text hides it. */
    public CommonPoiSelectBubble setTipsText(String text) {
        tipsView.setText(text);
        tipsView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CharSequence getTipsText() {
        return tipsView.getText();
    }

    public CommonPoiSelectBubble setTipsTextColor(String color) {
        applyColor(tipsView, color);
        return this;
    }

    public void setLeftIconUrl(String url) {
        // A null or empty URL hides the icon and skips the load, which leaves any image already on
        // the view in place.
        leftIconView.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            // Loading with the application context ties the Glide request to the application's
            // lifecycle rather than the hosting screen's.
            Glide.with(getContext().getApplicationContext()).load(url).into(leftIconView);
        }
    }

    public void setShowRightArrow(boolean show) {
        showRightArrow = show;
    }

    public boolean isShowRightArrow() {
        return showRightArrow;
    }

    private static void applyColor(TextView view, String color) {
        // Null or empty input returns before parsing, so the current colour stays.
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and some names like
            // "red"; "#12", for example, throws.
            view.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // not a colour: keep the current one
        }
    }
}
