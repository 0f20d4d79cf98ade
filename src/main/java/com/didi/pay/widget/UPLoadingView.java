/*
 * Script-facing wrapper around a PayLoadingView. start shows it and stop hides it with GONE, so
 * the stopped view takes no layout space; neither does anything before the native view exists.
 */
package com.didi.pay.widget;

import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.pay.base.PayLoadingView;

@Component
public class UPLoadingView extends HMBase<PayLoadingView> {
    public UPLoadingView(HummerContext context, JSValue jsEngine, String base64JsToRun) {
        super(context, jsEngine, base64JsToRun);
    }

    @Override
    protected PayLoadingView createViewInstance(Context context) {
        return new PayLoadingView(context);
    }

    @JsMethod
    public void start() {
        if (null != mTargetView) {
            mTargetView.setVisibility(android.view.View.VISIBLE);
        }
    }

    @JsMethod
    public void stop() {
        if (null != mTargetView) {
            mTargetView.setVisibility(android.view.View.GONE);
        }
    }
}
