// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): a script function handed to native code.
package com.didi.hummer.core.engine;

public interface JSCallback {
    Object call(Object... args);
}
