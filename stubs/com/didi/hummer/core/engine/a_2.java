// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): a script function handed to native code
// (obfuscated name of JSCallback's call form).
package com.didi.hummer.core.engine;

public interface a_2 extends JSCallback {
    Object a(Object... args);
}
