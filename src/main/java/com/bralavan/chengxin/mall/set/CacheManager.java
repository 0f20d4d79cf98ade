/*
 * Empties the app's internal and external cache folders on a new background thread, then posts a
 * single overall result to the main thread. The folders themselves are kept, and only their
 * contents are removed.
 */
package com.bralavan.chengxin.mall.set;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralavan.chengxin.foundation.toolkit.ContextHolder;

import java.io.File;

/**
 * Clears the app's cache folders (internal and external) off the main thread.
 */
public class CacheManager {

    /**
     * Receives the result of a clear.
     */
    public interface ClearCallback<T> {
        void onResult(T result);
    }

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * The callback runs on the main thread: true once every cached file is gone.
     */
    public void clear(final ClearCallback<Boolean> callback) {
        final Context context = ContextHolder.getInstance().getApplication();
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread; calls are not queued against one another.
        new Thread(() -> {
            boolean ok = deleteContents(context.getCacheDir());
            // The non-short-circuit &= still clears the external folder when the internal one
            // failed.
            ok &= deleteContents(context.getExternalCacheDir());
            final boolean result = ok;
            // The result is posted so that the callback can update views.
            main.post(() -> callback.onResult(result));
        }, "cache-clear").start();
    }

    /**
     * Deletes depth-first, because File.delete fails on a folder that still has entries. A null or
     * unlistable folder counts as success, and any single failed delete makes the whole result
     * false.
     */
    private static boolean deleteContents(File dir) {
        if (dir == null) {
            return true;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return true;
        }
        boolean ok = true;
        for (File file : files) {
            if (file.isDirectory()) {
                ok &= deleteContents(file);
            }
            ok &= file.delete();
        }
        return ok;
    }
}
