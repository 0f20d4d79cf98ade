/*
 * A LinearLayout that inflates a layout holding one TextView and exposes setText to replace that
 * view's text. Both constructors run the same inflation, so instances built in code and from XML
 * are set up the same way.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.didipay.R;

public class DidipayDeductView extends LinearLayout{
    private TextView deductText;

    public DidipayDeductView(Context context) {
        super(context);
        initViews();
    }

    public DidipayDeductView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_deduct, this);
        deductText = (TextView) findViewById(R.id.didipay_deduct_text);
    }

    /**
     * The text is set exactly as given, with no visibility change for empty input;
     * DidipayCardItemView.setData does the hiding itself.
     */
    public void setText(String text) {
        deductText.setText(text);
    }
}
