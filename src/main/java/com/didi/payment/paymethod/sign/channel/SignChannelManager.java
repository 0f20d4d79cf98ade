/*
 * Wraps SignService for the channels. requestSign reports through SignChannelListener. cancelSign,
 * querySignStatus and cancelTask all report through SignCallback.onError with a code, where 0 or a
 * sign state means success and -1 means failure. The manager also remembers one pending task
 * callback between startTask and cancelTask. A new startTask overwrites the previous callback
 * without reporting it, and cleanup drops it silently.
 */
package com.didi.payment.paymethod.sign.channel;

import android.content.Context;

import com.didi.payment.paymethod.open.callback.SignCallback;
import com.didi.payment.paymethod.server.SignService;
import com.didi.payment.paymethod.server.SignServiceImpl;
import com.didi.payment.paymethod.server.bean.SignCancelResult;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.server.bean.SignStatus;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * A channel's talk with the sign server, and the sign task in progress (one at a time).
 */
public class SignChannelManager {

    public interface SignChannelListener {
        void onSignResult(SignResult result);

        void onError(int errNo, String errMsg);
    }

    /**
     * One SignServiceImpl per manager, built from the constructor's context.
     */
    private final SignService service;
    private SignCallback taskCallback;
    private int taskChannel;

    public SignChannelManager(Context context) {
        service = new SignServiceImpl(context);
    }

    public void requestSign(int channelId, int bindType, SignChannelListener listener) {
        requestSign(channelId, bindType, null, null, null, listener);
    }

    /** Asks the server for the channel's sign page; errno 0 is a page to open, anything else an error. */
    public void requestSign(int channelId, int bindType, String payChannelAppId, String returnUrl, String signScene,
                            final SignChannelListener listener) {
        // Only two outcomes exist: a bean with errno 0 calls onSignResult, and every other case
        // calls onError with -1.
        service.sign(channelId, bindType, payChannelAppId, returnUrl, signScene, new RpcService.Callback<SignResult>() {
            @Override
            public void onSuccess(SignResult result) {
                // With a null listener the request is still sent; its answer is simply dropped.
                if (listener == null) {
                    return;
                }
                if (result != null && result.errNo == 0) {
                    listener.onSignResult(result);
                } else {
                    // Server errnos are not passed on; for example, errNo 3 with errmsg "x"
                    // becomes onError(-1, "x").
                    listener.onError(-1, result == null ? "" : result.errMsg);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    // getMessage may be null, and it is passed on as it is.
                    listener.onError(-1, e.getMessage());
                }
            }
        });
    }

    public void cancelSign(int channelId, int actionType, String signScene, final SignCallback callback) {
        service.cancelSign(channelId, actionType, signScene, new RpcService.Callback<SignCancelResult>() {
            @Override
            public void onSuccess(SignCancelResult result) {
                // Collapses the server errno to 0 or -1: a null bean gives -1 with empty text,
                // errNo 0 gives 0, and errNo 7 gives -1 with the server's message.
                report(callback, result == null ? -1 : (result.errNo == 0 ? 0 : -1), result == null ? "" : result.errMsg);
            }

            @Override
            public void onFailure(IOException e) {
                report(callback, -1, e.getMessage());
            }
        });
    }

    public void querySignStatus(int channelId, int actionType, String signScene, final SignCallback callback) {
        // Sends 1 as the second argument, as SignRpcServiceImpl does, together with the caller's
        // action type and scene.
        service.pollSignStatus(channelId, 1, actionType, signScene, new RpcService.Callback<SignStatus>() {
            @Override
            public void onSuccess(SignStatus status) {
                // On success the code is the sign state itself, so the callback must read it as a
                // state. For example, errNo 0 with signStatus 1 reports 1, and errNo 2 reports -1.
                report(callback, status == null || status.errNo != 0 ? -1 : status.signStatus,
                        status == null ? "" : status.errMsg);
            }

            @Override
            public void onFailure(IOException e) {
                report(callback, -1, e.getMessage());
            }
        });
    }

    /**
     * Every outcome, success included, goes to onError. A null msg becomes "" and the third
     * argument is always null.
     */
    private static void report(SignCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onError(code, msg == null ? "" : msg, null);
        }
    }

    /** Starts a sign task of the channel; its outcome goes to the callback when the task is cancelled. */
    public void startTask(int channelType, int flow, String desc, SignCallback callback) {
        // Only the latest task is kept; flow and desc are not stored.
        taskChannel = channelType;
        taskCallback = callback;
    }

    /** Ends the channel's sign task with its outcome. */
    public void cancelTask(int channelType, int errno, String errmsg, SignCallback callback) {
        // An explicit callback takes precedence. Otherwise the stored callback is used only if the
        // channel type matches: startTask(135, ...) followed by cancelTask(136, ..., null) reports
        // to nobody.
        SignCallback target = callback != null ? callback : (taskChannel == channelType ? taskCallback : null);
        // The stored callback is cleared even when the types differ, so a mismatched cancel also
        // drops the pending task.
        taskCallback = null;
        report(target, errno, errmsg);
    }

    public void cleanup() {
        // Drops the pending callback without reporting it; a later cancelTask with a null callback
        // then reports nothing.
        taskCallback = null;
    }
}
