/*
 * Holds the state and plumbing shared by the callback-style sign channels: the context, the
 * caller's success callback, a SignChannelManager created per instance, and the channelType that
 * subclasses fill in. Task, cancel, query and cleanup calls all go to that manager tagged with
 * channelType. Subclasses report outcomes in one of two ways: finishWithMessage for success, or
 * notifyCallback for errors.
 */
package com.didi.payment.paymethod.sign.channel.impl;

import android.content.Context;

import com.didi.payment.paymethod.open.callback.SignCallback;
import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.sign.channel.SignChannel;
import com.didi.payment.paymethod.sign.channel.SignChannelManager;

public abstract class BaseSignChannel implements SignChannel {

    // 渠道类型，由子类构造时设置
    protected int channelType;
    protected Context context;
    protected SignSuccessCallback callback;
    protected SignChannelManager channelManager;

    public BaseSignChannel(Context context) {
        this.context = context;
        // Each channel instance builds its own manager, and cleanup is forwarded to it.
        channelManager = new SignChannelManager(context);
    }

    protected void finishSuccess() {
        finishWithCode(0);
    }

    protected void finishWithCode(int code) {
        finishWithMessage(code, "");
    }

    /**
     * On success, the callback's onSuccess runs first, then the task is closed through cancelTask
     * with the given code and message. The same callback object is passed as the SignCallback. A
     * null callback skips onSuccess, but cancelTask still reaches the manager.
     */
    protected void finishWithMessage(int code, String message) {
        if (callback != null) {
            callback.onSuccess();
        }
        cancelTask(code, message, callback);
    }

    @Override
    public void startTask(int flow, String desc, SignCallback lis) {
        channelManager.startTask(channelType, flow, desc, lis);
    }

    @Override
    public void cancelTask(int errno, String errmsg, SignCallback callback) {
        channelManager.cancelTask(channelType, errno, errmsg, callback);
    }

    protected void notifyResult(int result, String tip) {
        notifyCallback(result, tip, null);
    }

    /**
     * Shared error path for every subclass. The result code, tip and optional action string go to
     * callback.onError, and nothing happens when no callback was stored. notifyResult makes the
     * same call with a null action.
     */
    protected void notifyCallback(int result, String tip, String action) {
        if (callback != null) {
            callback.onError(result, tip, action);
        }
    }

    @Override
    public void cancelSign(int actionType, String signScene, SignCallback callback) {
        channelManager.cancelSign(channelType, actionType, signScene, callback);
    }

    @Override
    public void querySignStatus(int actionType, String signScene, SignCallback callback) {
        channelManager.querySignStatus(channelType, actionType, signScene, callback);
    }

    @Override
    public void cleanup() {
        channelManager.cleanup();
    }
}
