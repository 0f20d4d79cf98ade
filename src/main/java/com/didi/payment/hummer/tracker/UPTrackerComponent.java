/*
 * Forwards script calls to UPTracker.trackEvent, converting the event name and a JSON parameter
 * string into typed arguments; it always returns null.
 */
package com.didi.payment.hummer.tracker;

import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.core.b.JsonHelper;
import com.didi.hummer.render.component.a.ComponentInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class UPTrackerComponent extends ComponentInvoker {
    @Override
    public String getName() {
        return "UPTracker";
    }

    protected UPTracker createInstance(ScriptObject jsContext, Object[] args) {
        return new UPTracker();
    }

    protected Object invoke(UPTracker component, String name, Object[] args) {
        // Only trackEvent is handled; any other name falls through and does nothing.
        if (name.equals("trackEvent")) {
            // The second argument must be a JSON string parsed into a Map; a missing or null one
            // yields null params, and a non-string throws ClassCastException.
            UPTracker.trackEvent(
                    args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null,
                    args.length > 1 && args[1] != null
                            ? (Map) JsonHelper.fromJson((String) args[1], new TypeToken<Map<String, Object>>() {}.getType()) : null
            );
        }
        return null;
    }

    // Untyped entry point of the base invoker, forwarded to the typed method above.
    @Override
    protected Object invoke(Object o, String name, Object[] args) {
        return invoke((UPTracker) o, name, args);
    }
}
