/*
 * Script-facing wrapper around a PaySuccessView: animate calls playSuccess on the native view, and
 * does nothing while that view is null.
 */
package com.didi.pay.widget;

import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.pay.base.PaySuccessView;

@Component
public class UPSuccessView extends HMBase<PaySuccessView> {
    public UPSuccessView(HummerContext context, JSValue jsEngine, String base64JsToRun) {
        super(context, jsEngine, base64JsToRun);
    }

    @Override
    protected PaySuccessView createViewInstance(Context context) {
        return new PaySuccessView(context);
    }

    @JsMethod
    public void animate() {
        if (null != mTargetView) {
            mTargetView.playSuccess();
        }
    }
}
