/*
 * Exposes "UPAnimateImageView" to scripts. Instances are built with an optional namespace, and
 * script calls are forwarded by name to startAnimating, stopAnimating or setAnimateInfo.
 * setAnimateInfo arrives as a JSON string and is parsed into a map here before it reaches the
 * view.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.core.b.JsonHelper;
import com.didi.hummer.render.component.a.ComponentInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class AnimateImageComponent extends ComponentInvoker {

    @Override
    public String getName() {
        return "UPAnimateImageView";
    }

    @Override
    protected Object createInstance(ScriptObject jsEngine, Object[] args) {
        return createAnimateImageView(jsEngine, args);
    }

    @Override
    protected Object invoke(Object component, String method, Object[] args) {
        return dispatchAnimateImageViewMethod((UPAnimateImageView) component, method, args);
    }

    protected UPAnimateImageView createAnimateImageView(ScriptObject jsEngine, Object[] args) {
        // The namespace is the first argument turned into text with String.valueOf, so a number 5
        // becomes "5". An absent or null argument gives null.
        String namespace = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
        return new UPAnimateImageView(hummerContext, jsEngine, namespace);
    }

    @SuppressWarnings("unchecked")
    protected Object dispatchAnimateImageViewMethod(UPAnimateImageView component, String methodName, Object[] args) {
        switch (methodName) {
            case "startAnimating":
                component.startAnimating();
                break;
            case "stopAnimating":
                component.stopAnimating();
                break;
            case "setAnimateInfo":
                // The first argument must be a String holding JSON, and it is parsed into a raw
                // Map; for example {"a":1} becomes a map with key "a". A missing or null argument
                // passes null to the view.
                component.setAnimateInfo(
                        args.length > 0 && args[0] != null
                                ? (Map<String, Object>) JsonHelper.fromJson((String) args[0], new TypeToken<Map>() {}.getType())
                                : null
                );
                break;
        }
        // Every handled method returns null to the script, and unknown method names are silently
        // ignored.
        return null;
    }
}
