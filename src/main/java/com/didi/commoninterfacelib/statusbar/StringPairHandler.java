/*
 * Callback that receives a product string and a version string together.
 */
package com.didi.commoninterfacelib.statusbar;

public interface StringPairHandler {
    void handle(String product, String version);
}
