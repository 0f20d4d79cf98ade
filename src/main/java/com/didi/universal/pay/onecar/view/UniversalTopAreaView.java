/*
 * Builds one bill line in code as a row: an icon, a weighted left column of label and sub label, a
 * right-aligned column of amount and note, and a small arrow. setData fills the row. Every text
 * goes through HighlightUtil.highLight, and an empty text hides its view, so a line shows only the
 * parts it has.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.util.HighlightUtil;
import com.didi.universal.pay.sdk.util.ImageLoader;
import com.didi.universal.pay.sdk.util.UIUtils;

/**
 * One line of the bill: label and sub label on the left, amount and its note on the right, with an
 * arrow when the line opens a page.
 */
public class UniversalTopAreaView extends LinearLayout {
    private final ImageView iconView;
    private final TextView labelView;
    private final TextView subLabelView;
    private final TextView amountView;
    private final TextView amountDescView;
    private final ImageView arrowView;

    public UniversalTopAreaView(Context context) {
        this(context, null);
    }

    public UniversalTopAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The padding is 16 dp left and right and half that above and below; at density 2 that is
        // 32 px and 16 px.
        int padding = UIUtils.dip2pxInt(context, 16);
        setPadding(padding, padding / 2, padding, padding / 2);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(UIUtils.dip2pxInt(context, 20), UIUtils.dip2pxInt(context, 20)));
        LinearLayout left = new LinearLayout(context);
        left.setOrientation(VERTICAL);
        labelView = text(context, R.color.color_333333, 14);
        subLabelView = text(context, R.color.color_999999, 12);
        left.addView(labelView);
        left.addView(subLabelView);
        // Zero width with weight 1 lets the left column take all the space the other children
        // leave, which pushes the amount column to the right edge.
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LinearLayout right = new LinearLayout(context);
        right.setOrientation(VERTICAL);
        right.setGravity(Gravity.RIGHT);
        amountView = text(context, R.color.color_333333, 16);
        amountDescView = text(context, R.color.color_FF7F41, 12);
        right.addView(amountView);
        right.addView(amountDescView);
        addView(right);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.mipmap.universal_pay_icon_right_arrow);
        addView(arrowView, new LayoutParams(UIUtils.dip2pxInt(context, 12), UIUtils.dip2pxInt(context, 12)));
    }

    private TextView text(Context context, int color, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(getResources().getColor(color));
        // The size is taken in sp, as the one-argument setTextSize reads it.
        view.setTextSize(sp);
        return view;
    }

    /**
     * Empty texts hide their views; the arrow shows only for a line that opens a page. The extra
     * is a highlighted note ("{...}" groups) added under the sub label.
     */
    public void setData(String label, String subLabel, String amount, String amountDesc, String icon,
                        boolean clickable, String unit, String extra) {
        setText(labelView, label);
        // The extra joins the sub label after a space, so "Base" and "{5} off" give "Base {5}
        // off". When either one is empty, the other is used alone.
        String sub = TextUtils.isEmpty(extra) ? subLabel : (TextUtils.isEmpty(subLabel) ? extra : subLabel + " " + extra);
        setText(subLabelView, sub);
        // The unit is appended only to a non-empty amount, so a missing amount still hides its
        // view. A null unit adds nothing.
        setText(amountView, TextUtils.isEmpty(amount) ? amount : amount + (unit == null ? "" : unit));
        setText(amountDescView, amountDesc);
        if (TextUtils.isEmpty(icon)) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            ImageLoader.loadImage(getContext(), icon, iconView);
        }
        arrowView.setVisibility(clickable ? VISIBLE : GONE);
        // The row's clickable flag always matches the arrow's visibility.
        setClickable(clickable);
    }

    private static void setText(TextView view, String text) {
        // Empty or null text hides the view instead of leaving a blank gap.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            view.setText(HighlightUtil.highLight(text));
        }
    }
}
