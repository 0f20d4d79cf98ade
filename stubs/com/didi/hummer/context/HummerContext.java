// Stand-in for the Hummer JS renderer (com.didi.hummer, not served; a JS engine is not rebuilt): the script context
// of one container. It keeps the functions native code registers; evaluating a script runs nothing, so no page
// (jsPage) is ever created and the callers take their own "no page" path.
package com.didi.hummer.context;

import android.content.Context;
import android.content.ContextWrapper;

import com.didi.hummer.core.engine.a.NativeFunction;
import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.render.style.HummerLayout;

import java.util.HashMap;
import java.util.Map;

public class HummerContext extends ContextWrapper {
    public final HummerLayout layout;
    public final String namespace;
    /** The global object. */
    public final ScriptObject globalObject = new ScriptObject();
    /** The page the script created; stays null without an engine. */
    public ScriptObject jsPage;
    public final Map<String, NativeFunction> functions = new HashMap<>();

    public HummerContext(HummerLayout layout, String namespace) {
        super(layout.getContext());
        this.layout = layout;
        this.namespace = namespace;
    }

    /** The Android context the container runs in. */
    public android.content.Context getContext() {
        return getBaseContext();
    }

    /** Registers a global native function. */
    public void registerFunction(String name, NativeFunction function) {
        functions.put(name, function);
    }

    /** Registers a native function on a script object. */
    public void registerFunction(ScriptObject object, String name, NativeFunction function) {
        object.set(name, function);
    }

    /** Evaluates a script bundle: there is no engine here, so nothing runs. */
    public void evaluateJavaScript(String script) {
    }

    /** Releases the context. */
    public void release() {
        functions.clear();
    }
}
