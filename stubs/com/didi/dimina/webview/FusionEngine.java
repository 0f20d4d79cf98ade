package com.didi.dimina.webview;

/**
 * Stand-in for the mini-program web engine's entry (com.didi.dimina.webview, not in this tree; a
 * web engine is not rebuilt). This build sets no engine options, so every lookup finds none and
 * the callers take their own defaults.
 */
public class FusionEngine {

    public static Object getConfig(String key) {
        return null;
    }
}
