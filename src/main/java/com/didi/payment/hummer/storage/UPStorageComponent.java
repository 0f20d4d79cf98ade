/*
 * Routes script calls named exist, getData, setData and remove to the static UPStorage methods,
 * turning loose script arguments into typed ones; exist and getData return their result, every
 * other case returns null and unknown names do nothing.
 */
package com.didi.payment.hummer.storage;

import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.core.b.JsonHelper;
import com.didi.hummer.render.component.a.ComponentInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class UPStorageComponent extends ComponentInvoker {
    @Override
    public String getName() {
        return "UPStorage";
    }

    protected UPStorage createInstance(ScriptObject jsContext, Object[] args) {
        return new UPStorage();
    }

    protected Object invoke(UPStorage component, String name, Object[] args) {
        switch (name) {
            case "exist":
                // String.valueOf turns any non-null first argument into the key, so 42 becomes
                // "42"; a missing or null argument passes a null key.
                return UPStorage.exist(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
            case "getData":
                return UPStorage.getData(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
            case "setData":
                // The second argument must be a JSON string, which is parsed into a HashMap; a
                // non-null value of another type throws ClassCastException.
                UPStorage.setData(
                        args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null,
                        args.length > 1 && args[1] != null
                                ? (HashMap) JsonHelper.fromJson((String) args[1], new TypeToken<HashMap<String, Object>>() {}.getType()) : null
                );
                break;
            case "remove":
                UPStorage.remove(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
            default:
                break;
        }
        return null;
    }

    // Untyped entry point of the base invoker, forwarded to the typed method above.
    @Override
    protected Object invoke(Object o, String name, Object[] args) {
        return invoke((UPStorage) o, name, args);
    }
}
