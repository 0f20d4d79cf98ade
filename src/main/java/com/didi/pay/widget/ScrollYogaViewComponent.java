/*
 * Exposes "ScrollYogaView" to scripts. Instances are built with an optional namespace. Script
 * calls cover click and animation hooks, child tree edits, element lookup, z-position, layout and
 * emptying. Children travel as numeric ids that are resolved through the inherited instances
 * registry before any tree method runs.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.render.component.a.ComponentInvoker;
import com.didi.hummer.render.component.a.RenderComponent;

public class ScrollYogaViewComponent extends ComponentInvoker {

    @Override
    public String getName() {
        return "ScrollYogaView";
    }

    @Override
    protected Object createInstance(ScriptObject jsEngine, Object[] args) {
        return createScrollYogaView(jsEngine, args);
    }

    @Override
    protected Object invoke(Object component, String method, Object[] args) {
        return dispatchScrollYogaViewMethod((ScrollYogaView) component, method, args);
    }

    protected ScrollYogaView createScrollYogaView(ScriptObject jsEngine, Object[] args) {
        // The namespace is the first argument as text, or null when it is missing.
        String namespace = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
        return new ScrollYogaView(hummerContext, jsEngine, namespace);
    }

    protected Object dispatchScrollYogaViewMethod(ScrollYogaView component, String methodName, Object[] args) {
        switch (methodName) {
            case "addClick":
                component.addClick(args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
                break;
            case "beginAnimation":
                component.beginAnimation();
                break;
            case "endAnimation":
                // Unlike Button and Image, endAnimation here takes an int type first, which is
                // truncated from any Number and defaults to 0. The callback comes second.
                component.endAnimation(
                        args.length > 0 && args[0] != null ? ((Number) args[0]).intValue() : 0,
                        args.length > 1 && args[1] != null ? (JSCallback) args[1] : null
                );
                break;
            case "appendChild":
                // Children arrive as numeric ids and are looked up through instances.get; a missing id is
                // looked up as 0, and the cast fails if the result is not a component.
                component.appendChild(RenderComponent.class.cast(instances.get(args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0)));
                break;
            case "removeAll":
                component.removeAll();
                break;
            case "removeChild":
                // The child to remove is resolved by id exactly as in appendChild.
                component.removeChild(RenderComponent.class.cast(instances.get(args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0)));
                break;
            case "insertBefore":
                // Each id is resolved on its own, so leaving out only the second argument resolves
                // id 0 for that position.
                component.insertBefore(
                        RenderComponent.class.cast(instances.get(args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0)),
                        RenderComponent.class.cast(instances.get(args.length > 1 && args[1] != null ? ((Number) args[1]).longValue() : 0))
                );
                break;
            case "replaceChild":
                // Both positions are looked up independently through instances.get and cast to
                // RenderComponent.
                component.replaceChild(
                        RenderComponent.class.cast(instances.get(args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0)),
                        RenderComponent.class.cast(instances.get(args.length > 1 && args[1] != null ? ((Number) args[1]).longValue() : 0))
                );
                break;
            case "getElementById":
                // The id is stringified, so a numeric id 3 is looked up as "3".
                String elementId = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                // This is the only branch that returns a value. It hands the found component's
                // mJSValue back to the script instead of breaking out to return null.
                return component.getElementById(elementId).mJSValue;
            case "setZPosition":
                // The z value is taken from any Number as a float and defaults to 0f.
                component.setZPosition(args.length > 0 && args[0] != null ? ((Number) args[0]).floatValue() : 0f);
                break;

            case "layout":
                component.layout();
                break;
            case "empty":
                component.empty();
                break;
        }
        // Every branch except getElementById ends here and returns null.
        return null;
    }
}
