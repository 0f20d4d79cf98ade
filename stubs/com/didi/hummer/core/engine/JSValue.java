// Stand-in for the Hummer JS renderer (com.didi.hummer, not served; a JS engine is not rebuilt): a script value.
package com.didi.hummer.core.engine;

public interface JSValue {
}
