package com.didi.pay.widget;

import com.didi.hummer.core.engine.JSObject;

/**
 * Bridges the script "UPSuccessView" type; animate is its only method.
 */
public class SuccessViewComponent extends com.didi.hummer.render.component.a.c_2 {

    @Override
    public String a() {
        return "UPSuccessView";
    }

    @Override
    protected Object b(JSObject jsEngine, Object[] args) {
        return createSuccessView(jsEngine, args);
    }

    @Override
    protected Object a(Object component, String method, Object[] args) {
        return dispatchSuccessViewMethod((UPSuccessView) component, method, args);
    }

    protected UPSuccessView createSuccessView(JSObject jsEngine, Object[] args) {
        String namespace = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
        return new UPSuccessView(a, jsEngine, namespace);
    }

    protected Object dispatchSuccessViewMethod(UPSuccessView component, String methodName, Object[] args) {
        // Any other method name is ignored and returns null.
        switch (methodName) {
            case "animate":
                component.animate();
                break;
        }
        return null;
    }
}
