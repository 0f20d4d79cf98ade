/*
 * Wraps one lazily created HandlerThread and its Handler. start builds both on first use, and
 * every post or remove call goes through handler(), which calls start(null) when nothing exists
 * yet. start and handler() lock the same instance, so two first calls at once cannot build two
 * threads.
 */
package com.bralavan.chengxin.view;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 倒计时的节拍：任务在一个后台计时线程上按时执行（界面更新由调用方切回主线程）。
 * 线程在第一次使用时启动，start 可提前启动它。
 */
public class TimerHandler {

    private HandlerThread thread;
    private Handler handler;

    /**
     * 启动计时线程；task 不为空时立即执行一次
     */
    public synchronized void start(Runnable task) {
        if (handler == null) {
            thread = new HandlerThread("TimerHandler");
            // A daemon thread, so this thread alone does not keep the JVM running.
            thread.setDaemon(true);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        if (task != null) {
            handler.post(task);
        }
    }

    public void post(Runnable task) {
        handler().post(task);
    }

    public void postDelayed(long delayMillis, Runnable task) {
        handler().postDelayed(task, delayMillis);
    }

    public void removeCallbacks(Runnable task) {
        handler().removeCallbacks(task);
    }

    /**
     * token 为空时移除所有待执行的任务
     */
    public void removeCallbacksAndMessages(Object token) {
        handler().removeCallbacksAndMessages(token);
    }

    private synchronized Handler handler() {
        if (handler == null) {
            start(null);
        }
        return handler;
    }
}
