/*
 * Runs a supplied finish runnable after five minutes without a restart, but only while the device
 * runs on battery. start registers a receiver for battery-change broadcasts and arms the timer.
 * Each broadcast posts setOnBattery to the shared handler, which re-arms the timer or leaves it
 * disarmed depending on the plug state. Callers call restartTimer on activity to push the deadline
 * back, and cancel clears every pending post and unregisters the receiver.
 */
package com.didi.zxing.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

/**
 * @desc 闲置定时器类
 */
public final class InactivityTimer {

    /**
     * 无用户操作超时时间 固定为5分钟（300秒）
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Context context;
    
    /**
     * Used both for the delayed finish runnable and for the hand-off from the broadcast receiver,
     * and cancelCallbacks clears both kinds of message.
     */
    public Handler handler;
    
    private final BroadcastReceiver powerStatusReceiver;
    /**
     * Stays false until the first battery broadcast is handled, so the restartTimer call inside
     * start arms nothing on its own.
     */
    private boolean onBattery;
    
    /**
     * Guards registration so that repeated start or cancel calls neither register the receiver
     * twice nor unregister a receiver that is not registered.
     */
    private boolean receiverRegistered;
    private Runnable finishRunnable;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public InactivityTimer(Context context, Runnable finishRunnable) {
        this.context = context;
        this.finishRunnable = finishRunnable;
        this.powerStatusReceiver = new PowerStatusReceiver();
        this.handler = new Handler();
    }

    /**
     * 重启定时器
     */
    public void restartTimer() {
        // Any pending deadline is dropped first, so at most one finish runnable is ever pending,
        // however often this is called.
        cancelCallbacks();
        // While on external power, the timer stays disarmed.
        if (onBattery) {
            handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
        }
    }

    /**
     * 启动定时器
     */
    public void start() {
        registerPowerReceiver();
        restartTimer();
    }

    /**
     * 取消定时器
     */
    public void cancel() {
        cancelCallbacks();
        unregisterPowerReceiver();
    }

    /**
     * 注销广播接收器
     */
    private void unregisterPowerReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(powerStatusReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerPowerReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(powerStatusReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            receiverRegistered = true;
        }
    }
    
    /**
     * 取消回调
     */
    private void cancelCallbacks() {
        // A null token removes every callback and message on this handler, including a battery
        // hand-off that the receiver has posted but not yet run.
        handler.removeCallbacksAndMessages(null);
    }
    
    /**
     * 设置电池状态
     *
     * @param onBattery 是否在电池供电状态
     */
    public void setOnBattery(boolean onBattery) {
        this.onBattery = onBattery;
        // Re-arms only while the receiver is registered, so a hand-off that runs after cancel does
        // not start the timer again.
        if (receiverRegistered) restartTimer();
    }

    /**
     * 电源状态广播接收器
     */
    private final class PowerStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // A missing extra reads as -1 and the on-battery value 0 also passes the test. For
                // example, a reading of 0 gives unplugged = true, while any positive plug type
                // gives false.
                final boolean unplugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
                // Posted to the handler so that setOnBattery runs on the handler's thread, in
                // order with the timer posts.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setOnBattery(unplugged);
                    }
                });
            }
        }

    }

}
