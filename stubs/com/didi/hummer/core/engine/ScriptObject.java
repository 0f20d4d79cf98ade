// Stand-in for the Hummer JS renderer (com.didi.hummer, not served; a JS engine is not rebuilt): a script object
// (a page, or the global object). With no engine, it keeps its properties and calls nothing.
package com.didi.hummer.core.engine;

import java.util.HashMap;
import java.util.Map;

public class ScriptObject implements JSValue {
    public final Map<String, Object> properties = new HashMap<>();

    /** Calls the script function of that name on this object; no engine, so nothing runs. */
    public Object callFunction(String function, Object... args) {
        return null;
    }

    /** Sets a property of this object. */
    public void set(String key, Object value) {
        properties.put(key, value);
    }
}
