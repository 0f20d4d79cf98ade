/*
 * A RelativeLayout that inflates a marketing layout and binds its title and info TextViews during
 * construction. The one-argument constructor delegates with null attributes, so creation from code
 * and from XML takes the same path.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.didipay.R;

public class DidipayMarketingView extends RelativeLayout {

    private TextView titleView;
    private TextView infoView;

    public DidipayMarketingView(Context context) {
        this(context, null);
    }

    public DidipayMarketingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Uses the constructor's context, which is the same object passed to super and later returned
     * by getContext().
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.didipay_main_marketing, this);
        titleView = (TextView) findViewById(R.id.didipay_main_marketing_title);
        infoView = (TextView) findViewById(R.id.didipay_main_marketing_info);
    }
}
