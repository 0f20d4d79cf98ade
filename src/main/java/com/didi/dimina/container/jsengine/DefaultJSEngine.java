/*
 * Implements JSEngine with no behavior: every method returns at once without touching its
 * arguments, so scripts passed in are never run, registered callbacks are never stored or invoked,
 * and memory notices are ignored.
 */
package com.didi.dimina.container.jsengine;

import android.os.Looper;

import com.didi.dimina.container.util.Callback;

public class DefaultJSEngine implements JSEngine {
    @Override
    public void release(boolean isActiveStop) {

    }

    @Override
    public Looper getLooper() {
        // Always null, so code asking this engine for its looper gets no thread to post work to.
        return null;
    }

    @Override
    public void setJSEngineCallback(JSEngineCallback method) {

    }

    @Override
    public void setJSExceptionCallback(JSExceptionCallback callback) {

    }

    @Override
    public void onMemoryPressNotify(PressLevel level) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void executeScript(String script) {

    }

    @Override
    public void executeScriptFile(String appId, int instanceId, String filename, String parent, String path, String encodingPath, Callback<Void> callback) {

    }

    @Override
    public void executeScript(String script, String path, Callback<Void> callback) {

    }

    @Override
    public void registerCallBack(String jsIdentifier, JSCallback callBack) {

    }
}
