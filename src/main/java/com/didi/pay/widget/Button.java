/*
 * Hummer button component for scripts that clears the native view's padding once created and maps
 * addClick to the "tap" event. Its animation hooks only log: beginAnimation does nothing else, and
 * endAnimation calls the completion callback at once, so a script waiting on it carries on.
 */
package com.didi.pay.widget;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.payment.base.util.PayLog;

@Component
public class Button extends com.didi.hummer.component.button.Button {

    public Button(HummerContext context, JSValue jsEngine, String base64JsToRun) {
        super(context, jsEngine, base64JsToRun);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Follows super.onCreate so the base setup runs first, and any padding it sets is then
        // replaced by zero on all four edges.
        mTargetView.setPadding(0, 0, 0, 0);
    }

    @JsMethod
    public void addClick(JSCallback callback) {
        addEventListener("tap", callback);
    }

    @JsMethod
    public void beginAnimation() {
        PayLog.logVerbose("HummerPay", "Widget", "Button.beginAnimation");
    }

    @JsMethod
    public void endAnimation(JSValue jsEngine, JSCallback callback) {
        PayLog.logVerbose("HummerPay", "Widget", "Button.endAnimation");
        // A null callback is skipped; otherwise it fires synchronously with no arguments.
        if (null != callback) {
            callback.call();
        }
    }

    private void doExpandSelfAnimation() {
    }

    private void doTopDownHideAnimation() {
    }

    private void doBottomUpShowAnimation() {
    }
}
