/*
 * Defines the JS engine contract: running scripts and script files, registering native callbacks
 * by identifier, taking message and exception callbacks, and handling memory pressure and release.
 */
package com.didi.dimina.container.jsengine;

import android.os.Looper;

import com.didi.dimina.container.util.Callback;

/**
 * A JavaScript engine that runs a mini-program's service scripts.
 */
public interface JSEngine {

    void release(boolean isActiveStop);

    Looper getLooper();

    void setJSEngineCallback(JSEngineCallback method);

    void setJSExceptionCallback(JSExceptionCallback callback);

    void onMemoryPressNotify(PressLevel level);

    void onLowMemory();

    void executeScript(String script);

    void executeScriptFile(String appId, int instanceId, String filename, String parent, String path,
                           String encodingPath, Callback<Void> callback);

    /**
     * The forms that take a path report completion through a Callback<Void>.
     */
    void executeScript(String script, String path, Callback<Void> callback);

    void registerCallBack(String jsIdentifier, JSCallback callBack);
}
