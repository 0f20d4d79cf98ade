package com.didi.dimina.container.jsengine;

/**
 * The container's V8 engine, chosen only where the V8 native library loads; the engine itself is
 * not part of this tree, so it runs scripts like DefaultJSEngine.
 */
public class DiminaEngine extends DefaultJSEngine {
}
