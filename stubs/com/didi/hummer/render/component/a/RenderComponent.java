// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): a rendered component (its native view and its
// script object).
package com.didi.hummer.render.component.a;

import com.didi.hummer.core.engine.JSValue;

public abstract class RenderComponent<T extends android.view.View> {
    public T mTargetView;
    public JSValue mJSValue;
}
