// Stand-in for the Hummer JS renderer (com.didi.hummer, not served; a renderer is not rebuilt): the base of the
// native components a script creates. It holds the native view; the Yoga layout engine behind it is native code
// that does not load here, so getYogaNode() has no node.
package com.didi.hummer.render.component.view;

import android.content.Context;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.a.RenderComponent;
import com.facebook.yoga.YogaNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class HMBase<T extends android.view.View> extends RenderComponent<T> {
    protected Context context;
    protected final Map<String, List<JSCallback>> eventListeners = new HashMap<>();
    protected Map style;

    public HMBase(HummerContext context, JSValue jsValue, String viewID) {
        this.context = context;
        this.mJSValue = jsValue;
        this.mTargetView = createViewInstance(context);
    }

    protected abstract T createViewInstance(Context context);

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void addEventListener(String event, JSCallback callback) {
        List<JSCallback> list = eventListeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            eventListeners.put(event, list);
        }
        list.add(callback);
    }

    public YogaNode getYogaNode() {
        return null;
    }

    public void setStyle(Map style) {
        this.style = style;
    }
}
