/*
 * Maps script calls to the get, post and download methods of UPNetwork and converts the raw script
 * arguments into Java parameter types. For get and post, the first argument is a JSON string
 * parsed into a raw Map, and the next two are JSCallback objects. download takes two strings and
 * one callback. Unknown names and all other calls return null.
 */
package com.didi.payment.hummer.net;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.core.b.JsonHelper;
import com.didi.hummer.render.component.a.ComponentInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class UPNetworkComponent extends ComponentInvoker {

    public String getName() {
        return "UPNetwork";
    }

    protected Object invoke(Object receiver, String methodName, Object[] args) {
        return this.invokeMethod((UPNetwork)receiver, methodName, args);
    }

    protected Object createInstance(ScriptObject jsContext, Object[] args) {
        return this.createComponent(jsContext, args);
    }

    protected UPNetwork createComponent(ScriptObject jsContext, Object[] args) {
        return new UPNetwork();
    }

    protected Object invokeMethod(UPNetwork receiver, String methodName, Object[] args) {
        byte methodIndex = -1;
        // The cases are the hash codes of the three method names, and equals guards against other
        // names that share a hash. When nothing matches, the index stays -1.
        switch(methodName.hashCode()) {
            case 102230:
                if (methodName.equals("get")) {
                    methodIndex = 0;
                }
                break;
            case 3446944:
                if (methodName.equals("post")) {
                    methodIndex = 1;
                }
                break;
            case 1427818632:
                if (methodName.equals("download")) {
                    methodIndex = 2;
                }
        }

        switch(methodIndex) {
            case 0:
                // A non-string first argument fails the String cast. With fewer than three
                // arguments the missing callbacks are null, and handleHttpResult then drops that
                // outcome.
                receiver.get(args.length > 0 && args[0] != null ? (Map)JsonHelper.fromJson((String)args[0], (new TypeToken<Map>() {
                }).getType()) : null, args.length > 1 && args[1] != null ? (JSCallback)args[1] : null, args.length > 2 && args[2] != null ? (JSCallback)args[2] : null);
                break;
            case 1:
                receiver.post(args.length > 0 && args[0] != null ? (Map)JsonHelper.fromJson((String)args[0], (new TypeToken<Map>() {
                }).getType()) : null, args.length > 1 && args[1] != null ? (JSCallback)args[1] : null, args.length > 2 && args[2] != null ? (JSCallback)args[2] : null);
                break;
            case 2:
                // The url and the file path are turned into text with String.valueOf, and a
                // missing callback makes every state update return without calling script.
                receiver.download(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null, args.length > 1 && args[1] != null ? String.valueOf(args[1]) : null, args.length > 2 && args[2] != null ? (JSCallback)args[2] : null);
        }

        return null;
    }
}
