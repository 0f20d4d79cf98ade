package com.didichuxing.tools.loader;

/**
 * Callbacks fire on the thread calling LibraryLoader.loadLibrary, once per matching asset; the
 * argument is the asset name ending in ".xz".
 */
public interface LoadListener {

    /**
     * load success
     */
    void onLoaded(String lib);

    /**
     * load failed
     */
    void onFailed(String lib);

    /**
     * file not changed, skipped
     */
    void onSkipped(String lib);
}
