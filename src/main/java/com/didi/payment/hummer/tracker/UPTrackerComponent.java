package com.didi.payment.hummer.tracker;

import com.didi.hummer.core.b.e;
import com.didi.hummer.core.engine.JSObject;
import com.didi.hummer.render.component.a.c_2;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class UPTrackerComponent extends c_2 {
    @Override
    public String a() {
        return "UPTracker";
    }

    protected UPTracker createInstance(JSObject jsContext, Object[] args) {
        return new UPTracker();
    }

    protected Object invoke(UPTracker component, String name, Object[] args) {
        // Any method name other than trackEvent is a no-op that returns null.
        if (name.equals("trackEvent")) {
            UPTracker.trackEvent(
                    args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null,
                    args.length > 1 && args[1] != null
                            ? (Map) e.a((String) args[1], new TypeToken<Map<String, Object>>() {}.getType()) : null
            );
        }
        return null;
    }

    // Untyped entry points of the base invoker, forwarded to the typed methods above.
    @Override
    protected Object a(Object o, String name, Object[] args) {
        return invoke((UPTracker) o, name, args);
    }

    @Override
    protected Object b(JSObject jsContext, Object[] args) {
        return createInstance(jsContext, args);
    }
}
