/*
 * Exposes "UPScrollView" to scripts. It is built from a JSON attribute string. Script calls for
 * inset, full scroll, child add and remove, and content size are forwarded by name. Child views
 * are passed from the script as numeric ids and resolved to components through the inherited
 * instances registry.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.core.b.JsonHelper;
import com.didi.hummer.render.component.a.ComponentInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class ScrollComponent extends ComponentInvoker {

    @Override
    public String getName() {
        return "UPScrollView";
    }

    @Override
    protected Object createInstance(ScriptObject jsEngine, Object[] args) {
        return createScrollView(jsEngine, args);
    }

    @Override
    protected Object invoke(Object component, String method, Object[] args) {
        return dispatchScrollViewMethod((UPScrollView) component, method, args);
    }

    @SuppressWarnings("unchecked")
    protected UPScrollView createScrollView(ScriptObject jsEngine, Object[] args) {
        // The constructor argument must be a JSON string and is parsed into a raw Map. With no
        // argument, or a null one, the view receives null attributes.
        Map<String, Object> attrs = args.length > 0 && args[0] != null ? (Map<String, Object>) JsonHelper.fromJson((String) args[0], new TypeToken<Map>() {}.getType()) : null;
        return new UPScrollView(hummerContext, jsEngine, attrs);
    }

    @SuppressWarnings("unchecked")
    protected Object dispatchScrollViewMethod(UPScrollView component, String methodName, Object[] args) {
        switch (methodName) {
            case "setInset":
                // The inset JSON string is parsed into a HashMap. A missing argument passes null.
                component.setInset(args.length > 0 && args[0] != null ? (HashMap<String, Object>) JsonHelper.fromJson((String) args[0], new TypeToken<HashMap>() {}.getType()) : null);
                break;
            case "add":
                // Children are found by numeric id through instances.get, with 0 used when the id is
                // missing.
                component.add(com.didi.hummer.render.component.view.HMBase.class.cast(instances.get(args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0)));
                break;
            case "fullScroll":
                // The scroll direction is truncated to an int and defaults to 0 when absent.
                component.fullScroll(args.length > 0 && args[0] != null ? ((Number) args[0]).intValue() : 0);
                break;
            case "remove":
                // The id is resolved the same way as in "add". Class.cast lets a null lookup
                // result through as null, while a non-HMBase object throws.
                component.remove(com.didi.hummer.render.component.view.HMBase.class.cast(instances.get(args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0)));
                break;
            case "removeAll":
                component.removeAll();
                break;
            case "updateContentSize":
                component.updateContentSize();
                break;
        }
        return null;
    }
}
