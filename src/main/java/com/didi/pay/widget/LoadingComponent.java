/*
 * Exposes "UPLoadingView" to scripts. Instances are built with an optional namespace, and script
 * calls named start and stop are forwarded to that instance.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.render.component.a.ComponentInvoker;

public class LoadingComponent extends ComponentInvoker {

    @Override
    public String getName() {
        return "UPLoadingView";
    }

    @Override
    protected Object createInstance(ScriptObject jsEngine, Object[] args) {
        return createLoadingView(jsEngine, args);
    }

    @Override
    protected Object invoke(Object component, String method, Object[] args) {
        return dispatchLoadingViewMethod((UPLoadingView) component, method, args);
    }

    protected UPLoadingView createLoadingView(ScriptObject jsEngine, Object[] args) {
        // A missing or null first argument gives a null namespace. Any other value is converted
        // with String.valueOf.
        String namespace = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
        return new UPLoadingView(hummerContext, jsEngine, namespace);
    }

    protected Object dispatchLoadingViewMethod(UPLoadingView component, String methodName, Object[] args) {
        // Only "start" and "stop" are recognised. Every call, known or not, returns null.
        switch (methodName) {
            case "start":
                component.start();
                break;
            case "stop":
                component.stop();
                break;
        }
        return null;
    }
}
