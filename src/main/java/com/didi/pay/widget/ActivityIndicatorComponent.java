/*
 * Exposes the script type "UPActivityIndicator" to the script engine. createInstance builds a
 * UPActivityIndicator from positional arguments, and invoke then routes each later script call by
 * method name to that same instance.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.render.component.a.ComponentInvoker;

public class ActivityIndicatorComponent extends ComponentInvoker {

    @Override
    public String getName() {
        return "UPActivityIndicator";
    }

    @Override
    protected Object createInstance(ScriptObject jsEngine, Object[] args) {
        return createActivityIndicator(jsEngine, args);
    }

    @Override
    protected Object invoke(Object component, String method, Object[] args) {
        return dispatchActivityIndicatorMethod((UPActivityIndicator) component, method, args);
    }

    protected UPActivityIndicator createActivityIndicator(ScriptObject jsEngine, Object[] args) {
        // Both arguments are optional. A missing or null entry falls back to 0, so a call with no
        // arguments gives style 0 and dp 0. A present but non-numeric value fails the Number cast.
        int style = args.length > 0 && args[0] != null ? ((Number) args[0]).intValue() : 0;
        float dp = args.length > 1 && args[1] != null ? ((Number) args[1]).floatValue() : 0;
        return new UPActivityIndicator(hummerContext, jsEngine, style, dp);
    }

    protected Object dispatchActivityIndicatorMethod(UPActivityIndicator component, String methodName, Object[] args) {
        // Only the two animation names are handled. Any other name falls through, leaves the
        // component untouched and returns null.
        switch (methodName) {
            case "startAnimating":
                component.startAnimating();
                break;
            case "stopAnimating":
                component.stopAnimating();
                break;
        }
        return null;
    }
}
