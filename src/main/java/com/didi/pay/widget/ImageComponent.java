/*
 * Exposes the script type "Image" to scripts. Instances are built from an optional namespace.
 * Script calls are forwarded by name to handlers for clicks, animation begin and end, static and
 * GIF sources, and the GIF repeat count.
 */
package com.didi.pay.widget;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.render.component.a.ComponentInvoker;

public class ImageComponent extends ComponentInvoker {

    @Override
    public String getName() {
        return "Image";
    }

    @Override
    protected Object createInstance(ScriptObject jsEngine, Object[] args) {
        return createImage(jsEngine, args);
    }

    @Override
    protected Object invoke(Object component, String method, Object[] args) {
        return dispatchImageMethod((Image) component, method, args);
    }

    protected Image createImage(ScriptObject jsEngine, Object[] args) {
        String namespace = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
        return new Image(hummerContext, jsEngine, namespace);
    }

    protected Object dispatchImageMethod(Image component, String methodName, Object[] args) {
        switch (methodName) {
            case "addClick":
                // The tap callback is passed through uncast-checked. A null or missing argument
                // registers null.
                component.addClick(args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
                break;
            case "beginAnimation":
                component.beginAnimation();
                break;
            case "endAnimation":
                // The optional script object comes first and the optional callback second. Each
                // one is null when its index is absent.
                component.endAnimation(
                        args.length > 0 && args[0] != null ? (ScriptObject) args[0] : null,
                        args.length > 1 && args[1] != null ? (JSCallback) args[1] : null
                );
                break;

            case "setSrc":
                // setSrc and setGifSrc both stringify their argument, so a non-string value is
                // passed in its text form. A missing argument gives null.
                component.setSrc(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
            case "setGifSrc":
                component.setGifSrc(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
            case "setGifRepeatCount":
                // The count may be any Number and is truncated by intValue, so 2.7 becomes 2. A
                // missing argument gives 0.
                component.setGifRepeatCount(args.length > 0 && args[0] != null ? ((Number) args[0]).intValue() : 0);
                break;
        }
        return null;
    }
}
