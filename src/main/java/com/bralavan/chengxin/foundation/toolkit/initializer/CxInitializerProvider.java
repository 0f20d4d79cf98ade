/*
 * A ContentProvider used only as a startup hook. When the platform creates it, onCreate sets up
 * ProcessUtils and ContextHolder in every process. Only in the main process does it then set up
 * DRouter and run InitializerManager.initializeAll once, timed by TimeTracer. All data operations
 * throw UnsupportedOperationException.
 */
package com.bralavan.chengxin.foundation.toolkit.initializer;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drouter.api.DRouter;
import com.bralavan.chengxin.foundation.toolkit.ContextHolder;
import com.bralavan.chengxin.foundation.toolkit.ProcessUtils;
import com.bralavan.chengxin.foundation.toolkit.TimeTracer;
import com.bralavan.chengxin.foundation.toolkit.TimeTracer.TimeTrace;

public final class CxInitializerProvider extends ContentProvider {

    /**
     * Makes initialize run at most once per process. It is set before any work starts, so a later
     * call returns at once, even while the first run is still going.
     */
    private static volatile boolean initialized = false;

    /**
     * Compares the calling thread with the main Looper's thread, because the initializers are run
     * on the main thread.
     */
    private static void assertMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("当前操作必须要在主线程进行操作");
        }
    }

    private static void initialize(Application context) {
        if (initialized) {
            return;
        }
        initialized = true;
        assertMainThread();
        // The trace covers the whole initializeAll call. If that call throws, trace.end is never
        // reached.
        TimeTrace trace = TimeTracer.getInstance().start("CxInitializer");
        InitializerManager.initializeAll(context);
        trace.end();
    }

    @Override
    public boolean onCreate() {
        final Application context = (Application) getContext().getApplicationContext();
        ProcessUtils.init(context);
        ContextHolder.getInstance().init(context);
        // In a secondary process only the two helpers are set up, and false is returned without
        // running any initializer.
        if (!ProcessUtils.isMainProcess()) {
            return false;
        }
        // This must run before initialize, because InitializerManager looks up its candidates
        // through DRouter.
        DRouter.init(context);
        initialize(context);
        return true;
    }

    @Override
    public @Nullable
    Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // query, getType, insert, delete and update all reject calls, since the provider holds no
        // data.
        throw new UnsupportedOperationException("Just initializer");
    }

    @Override
    public @Nullable
    String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException("Just initializer");
    }

    @Override
    public @Nullable
    Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("Just initializer");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Just initializer");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Just initializer");
    }
}
