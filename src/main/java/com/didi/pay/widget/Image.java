/*
 * Hummer image component for scripts that logs and then maps addClick to the "tap" event. Its
 * animation hooks only log, and endAnimation calls the completion callback immediately, so scripts
 * chaining on the end of an animation carry on without any visual change.
 */
package com.didi.pay.widget;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.payment.base.util.PayLog;

@Component
public class Image extends com.didi.hummer.component.imageview.Image {

    public Image(HummerContext context, JSValue jsEngine, String base64JsToRun) {
        super(context, jsEngine, base64JsToRun);
    }

    @JsMethod
    public void addClick(JSCallback callback) {
        // The callback is logged through string concatenation, so its toString output appears in
        // the verbose log.
        PayLog.logVerbose("HummerPay", "Widget", "Image.addClick: callback: " + callback);
        addEventListener("tap", callback);
    }

    @JsMethod
    public void beginAnimation() {
        PayLog.logVerbose("HummerPay", "Widget", "Image.beginAnimation");
    }

    @JsMethod
    public void endAnimation(JSValue jsEngine, JSCallback callback) {
        PayLog.logVerbose("HummerPay", "Widget", "Image.endAnimation");
        // Skipped when null; otherwise fires synchronously with no arguments.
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
