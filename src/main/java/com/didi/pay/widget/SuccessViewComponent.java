/*
 * Exposes "UPSuccessView" to scripts. Instances are built with an optional namespace, and the
 * single script method "animate" is forwarded to the view.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.render.component.a.ComponentInvoker;

public class SuccessViewComponent extends ComponentInvoker {

    @Override
    public String getName() {
        return "UPSuccessView";
    }

    @Override
    protected Object createInstance(ScriptObject jsEngine, Object[] args) {
        return createSuccessView(jsEngine, args);
    }

    @Override
    protected Object invoke(Object component, String method, Object[] args) {
        return dispatchSuccessViewMethod((UPSuccessView) component, method, args);
    }

    protected UPSuccessView createSuccessView(ScriptObject jsEngine, Object[] args) {
        // A missing or null first argument yields a null namespace.
        String namespace = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
        return new UPSuccessView(hummerContext, jsEngine, namespace);
    }

    protected Object dispatchSuccessViewMethod(UPSuccessView component, String methodName, Object[] args) {
        // Only "animate" is recognised. Other names do nothing and return null.
        switch (methodName) {
            case "animate":
                component.animate();
                break;
        }
        return null;
    }
}
