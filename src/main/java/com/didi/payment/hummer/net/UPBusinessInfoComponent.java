/*
 * Routes the script method name getChannelIdByAppId to UPBusinessInfo and returns its string
 * result to the caller, and any other name returns null.
 */
package com.didi.payment.hummer.net;

import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.render.component.a.ComponentInvoker;

public class UPBusinessInfoComponent extends ComponentInvoker {

    @Override
    public String getName() {
        return "UPBusinessInfo";
    }

    @Override
    protected Object invoke(Object receiver, String methodName, Object[] args) {
        return invokeMethod((UPBusinessInfo)receiver, methodName, args);
    }

    @Override
    protected Object createInstance(ScriptObject jsContext, Object[] args) {
        return createComponent(jsContext, args);
    }

    protected UPBusinessInfo createComponent(ScriptObject jsContext, Object[] args) {
        return new UPBusinessInfo();
    }

    protected Object invokeMethod(UPBusinessInfo receiver, String methodName, Object[] args) {
        Object res = null;
        // Switches on the String hash code of the name, and equals confirms the match because
        // different strings can share a hash.
        switch (methodName.hashCode()) {
            case -497203939:
                if (methodName.equals("getChannelIdByAppId")) {
                    // A non-string argument is turned into text by String.valueOf, and a missing
                    // argument passes null, which the lookup treats as empty.
                    res = UPBusinessInfo.getChannelIdByAppId(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                }
        }
        return res;
    }
}
