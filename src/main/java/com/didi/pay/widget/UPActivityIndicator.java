/*
 * Script-facing loading spinner: a FrameLayout that holds one indeterminate ProgressBar. The
 * constructor picks the spinner drawable from the style and sizes the bar as a square.
 * startAnimating and stopAnimating only show or hide the container, and the bar's own animation is
 * left running.
 */
package com.didi.pay.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.pay.R;

@Component
public class UPActivityIndicator extends HMBase<FrameLayout> {

    private int style;
    private float scale;
    public UPActivityIndicator(HummerContext context, JSValue jsEngine, int style, float scale) {
        super(context, jsEngine, null);

        ProgressBar progressBar;
        // A scale of 0 would give a 0-pixel bar, so it is treated as 1.
        if (scale == 0) {
            scale = 1;
        }
        progressBar = new ProgressBar(context);
        // Style 1 picks the first drawable; every other value, including 0, picks the second.
        if (style==1) {
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.hummer_pay_sp_pay_item_loading_anim_style_1));
        } else {
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.hummer_pay_sp_pay_item_loading_anim_style_2));
        }
        // The side length is the dp_25 dimension in device pixels times scale, truncated by the
        // int cast: 75 px at scale 1.5 gives 112.
        mTargetView.addView(progressBar,new ViewGroup.LayoutParams((int) (context.getResources().getDimension(R.dimen.dp_25)*scale), (int)(context.getResources().getDimension(R.dimen.dp_25)*scale)));

    }

    @Override
    protected FrameLayout createViewInstance(Context context) {
        FrameLayout relativeLayout  =new FrameLayout(context);
        return  relativeLayout;
    }

    @JsMethod
    public void startAnimating() {
        if (mTargetView !=null) {
            mTargetView.setVisibility(android.view.View.VISIBLE);
        }
    }

    @JsMethod
    public void stopAnimating() {
        if (mTargetView !=null) {
            // GONE rather than INVISIBLE, so the hidden spinner also takes no layout space.
            mTargetView.setVisibility(android.view.View.GONE);
        }
    }

}
