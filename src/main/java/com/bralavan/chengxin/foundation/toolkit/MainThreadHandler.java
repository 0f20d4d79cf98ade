/*
 * A Handler bound to the main looper, shared through SingletonRegistry, with static checks of
 * whether the caller runs on the main thread. It accepts only posted Runnables. The assert helpers
 * throw only when ContextHolder reports a debuggable build; otherwise they just return the check.
 */
package com.bralavan.chengxin.foundation.toolkit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * 主线程代理，所有的操作转轨到主线程执行，保证线程安全
 */
public final class MainThreadHandler extends Handler {

    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static boolean assertMainThread() {
        return assertMainThreadWithMessage("当前非主线程，请检查");
    }

    public static boolean assertMainThreadWithMessage(@NonNull final String e) {
        boolean mainThreadCheck = Looper.getMainLooper().getThread() == Thread.currentThread();
        // In non-debuggable builds the mismatch is not thrown, so callers must act on the returned
        // false.
        if (!mainThreadCheck && ContextHolder.getInstance().getDebuggable()) {
            throw new IllegalStateException(e);
        }
        return mainThreadCheck;
    }

    /**
     * Returns whether the caller is on the main thread, so true here means the unwanted case.
     */
    public static boolean assertNotMainThread(@NonNull final String e) {
        boolean mainThreadCheck = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (mainThreadCheck && ContextHolder.getInstance().getDebuggable()) {
            throw new IllegalStateException(e);
        }
        return mainThreadCheck;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static MainThreadHandler getInstance() {
        return SingletonRegistry.getInstance(MainThreadHandler.class);
    }


    /**
     * post, postDelayed and the sendMessage variants all funnel into this method; a message
     * without a Runnable callback is rejected.
     */
    @Override
    public boolean sendMessageAtTime(@NonNull Message msg,
                                     long uptimeMillis) {
        if (msg.getCallback() == null) {
            throw new UnsupportedOperationException("Only provide post / postDelay function.");
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

}
