/*
 * Exposes the script type "Text" to scripts. Instances are built from an optional namespace.
 * Script calls for clicks, plain text, rich text and formatted text are forwarded by name. Rich
 * text may arrive as a JSON string, which is parsed here into a generic value before it reaches
 * the widget.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.core.b.JsonHelper;
import com.didi.hummer.render.component.a.ComponentInvoker;
import com.google.gson.reflect.TypeToken;

public class TextComponent extends ComponentInvoker {

    @Override
    public String getName() {
        return "Text";
    }

    @Override
    protected Object createInstance(ScriptObject jsEngine, Object[] args) {
        return createText(jsEngine, args);
    }

    @Override
    protected Object invoke(Object component, String method, Object[] args) {
        return dispatchTextMethod((Text) component, method, args);
    }

    protected Text createText(ScriptObject jsEngine, Object[] args) {
        String namespace = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
        return new Text(hummerContext, jsEngine, namespace);
    }

    @SuppressWarnings("unchecked")
    protected Object dispatchTextMethod(Text component, String methodName, Object[] args) {
        switch (methodName) {
            case "addClick":
                // The callback is cast directly. A null or absent argument registers null.
                component.addClick(args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
                break;
            case "setText":
                // Plain text is stringified, so the number 12 becomes "12". Absent or null gives
                // null.
                component.setText(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
            case "setRichText":
                // A String that looks like a JSON object or array is parsed into a generic value;
                // for example "[1,2]" becomes a parsed list, while "hi" stays as "hi". Other
                // values, including numbers and null, pass through unchanged. Only an empty
                // argument list gives null.
                component.setRichText(args.length > 0
                        ? args[0] instanceof String && (JsonHelper.isJsonObject((String) args[0]) || JsonHelper.isJsonArray((String) args[0]))
                        ? JsonHelper.fromJson((String) args[0], new TypeToken<Object>() {}.getType())
                        : args[0]
                        : null
                );
                break;
            case "setFormattedText":
                // The formatted text is stringified like setText, and is null when absent.
                component.setFormattedText(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
        }
        return null;
    }
}
