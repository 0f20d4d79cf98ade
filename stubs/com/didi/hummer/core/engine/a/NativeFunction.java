// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): a native function exposed to script.
package com.didi.hummer.core.engine.a;

public interface NativeFunction {
    Object call(Object... params);
}
