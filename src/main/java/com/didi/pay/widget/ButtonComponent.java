/*
 * Each script call arrives as a method name plus an Object[] of arguments. Each branch unpacks the
 * arguments by position, substituting null when an index is absent or null, then calls the
 * matching Button method. Style maps for the pressed and disabled states travel as JSON strings
 * and are parsed here.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.core.b.JsonHelper;
import com.didi.hummer.render.component.a.ComponentInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Bridges the script "Button" type to the Button widget: createInstance creates instances and invoke
 * forwards method calls by name.
 */
public class ButtonComponent extends ComponentInvoker {

    @Override
    public String getName() {
        return "Button";
    }

    @Override
    protected Object createInstance(ScriptObject jsEngine, Object[] args) {
        return createButton(jsEngine, args);
    }

    @Override
    protected Object invoke(Object component, String method, Object[] args) {
        return dispatchButtonMethod((Button) component, method, args);
    }

    protected Button createButton(ScriptObject jsEngine, Object[] args) {
        // The namespace is the first argument as text via String.valueOf. When it is absent or
        // null the Button gets a null namespace.
        String namespace = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
        return new Button(hummerContext, jsEngine, namespace);
    }

    @SuppressWarnings("unchecked")
    protected Object dispatchButtonMethod(Button component, String methodName, Object[] args) {
        switch (methodName) {
            case "addClick":
                // The callback object is passed through as it is. A value that is not a JSCallback
                // fails the cast with a ClassCastException.
                component.addClick(args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
                break;
            case "beginAnimation":
                component.beginAnimation();
                break;
            case "endAnimation":
                // Takes an optional script object first and a completion callback second. Either
                // one may be left out, and it then arrives as null.
                component.endAnimation(
                        args.length > 0 && args[0] != null ? (ScriptObject) args[0] : null,
                        args.length > 1 && args[1] != null ? (JSCallback) args[1] : null
                );
                break;
            case "setText":
                component.setText(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
            case "setPressed":
                // setPressed and setDisabled parse the same way. The first argument must be a JSON
                // string, which is turned into a Map<String, Object>; when it is missing or null,
                // the widget receives null.
                component.setPressed(
                        args.length > 0 && args[0] != null
                                ? (Map<String, Object>) JsonHelper.fromJson((String) args[0], new TypeToken<Map<String, Object>>() {}.getType())
                                : null
                );
                break;
            case "setDisabled":
                component.setDisabled(
                        args.length > 0 && args[0] != null
                                ? (Map<String, Object>) JsonHelper.fromJson((String) args[0], new TypeToken<Map<String, Object>>() {}.getType())
                                : null
                );
                break;
        }
        // All handled calls return null to the script. Unrecognised names also return null and
        // have no effect.
        return null;
    }
}
