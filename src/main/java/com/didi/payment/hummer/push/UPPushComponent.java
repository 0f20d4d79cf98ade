package com.didi.payment.hummer.push;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.render.component.a.ComponentInvoker;

public class UPPushComponent extends ComponentInvoker {
    @Override
    public String getName() {
        return "UPPush";
    }

    /**
     * The args are ignored. The instance is bound to whatever context hummerContext.getContext() returns.
     */
    protected UPPush createInstance(ScriptObject jsContext, Object[] args) {
        return new UPPush(hummerContext.getContext());
    }

    protected Object invoke(UPPush component, String name, Object[] args) {
        switch (name) {
            case "setTopic":
                // A missing or null first argument becomes a null topic, and any other value is
                // turned into its string form.
                component.setTopic(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
            case "startListen":
                // The argument is cast to JSCallback, so a non-null value of another type throws
                // ClassCastException.
                component.startListen(args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
                break;
            case "stopListen":
                component.stopListen();
                break;
            // Unknown method names are silently ignored, and every call returns null to the
            // script.
            default:
                break;
        }
        return null;
    }

    // Untyped entry point of the base invoker, forwarded to the typed method above.
    @Override
    protected Object invoke(Object o, String name, Object[] args) {
        return invoke((UPPush) o, name, args);
    }
}
