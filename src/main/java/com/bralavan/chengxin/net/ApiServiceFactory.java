/*
 * Keeps one process-wide BaseApiService, an ApiServiceImpl, for callers on the main thread.
 * ApiServiceInitializer runs init to build it; getApiService first asks InitializerManager to
 * ensure the "ApiServiceFactory" initializer is ready, then returns the instance.
 */
package com.bralavan.chengxin.net;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bralavan.chengxin.foundation.toolkit.ContextHolder;
import com.bralavan.chengxin.foundation.toolkit.MainThreadHandler;
import com.bralavan.chengxin.foundation.toolkit.initializer.InitializerManager;
import com.bralavan.chengxin.net.impl.ApiServiceImpl;

/**
 * ApiService工厂类，初始化BaseApiService，提供BaseApiService的全局单例对象
 */
public class ApiServiceFactory {

    private static volatile BaseApiService instance;

    static void init(Context context) {
        MainThreadHandler.assertMainThread();
        // Debuggable builds reject a second init; release builds replace the existing instance.
        if (instance != null && ContextHolder.getInstance().getDebuggable()) {
            throw new IllegalStateException("重复初始化，此方法不需要再次手工调用");
        }
        instance = new ApiServiceImpl(context);
    }

    @NonNull
    public static BaseApiService getApiService() {
        MainThreadHandler.assertMainThread();
        InitializerManager.ensureReady(ContextHolder.getInstance().getApplication(), null, "ApiServiceFactory");
        // Debuggable builds throw while the instance is still null; release builds fall through
        // and build it from the application context.
        if (instance == null && ContextHolder.getInstance().getDebuggable()) {
            throw new NullPointerException("ApiService对象为空，请确认是否网络有被初始化过");
        }
        if (instance == null) {
            synchronized (BaseApiService.class) {
                if (instance == null) {
                    instance = new ApiServiceImpl(ContextHolder.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

}
