/*
 * Routes share outcomes to whichever listener is waiting for them, through a singleton that is
 * created lazily. Its dispatcher takes success, failure and cancel reports. WXMOMENTS_PLATFORM and
 * WXCHAT_PLATFORM results go to the public pendingCallback field. ALIPAY_FRIEND_PLAFORM and
 * ALIPAY_CIRCLE_PLAFORM results go to the listener held by the registered CallbackProvider, and
 * any other platform also falls back to pendingCallback. The listener that gets a result is
 * cleared right after, so a stored listener hears at most one outcome and must be set again before
 * the next share.
 */
package com.didi.onekeyshare.callback;

import com.didi.common.ShareConstants;
import com.didi.b.service.ServiceRegistry;
import com.didi.onekeyshare.entity.SharePlatform;

/**
 * 分享结束回调管理
 *
 */
public class ShareCallbackManager {

    /**
     * Created by the first getInstance call; the second null check inside the lock stops a caller
     * that waited on the lock from creating a second instance.
     */
    private static ShareCallbackManager instance;

    /**
     * Listener to hand to share code as the receiver of results; it only routes by platform and
     * keeps no result itself.
     */
    public ShareCallback.ShareFinishListener dispatcher = new CallbackDispatcher();

    /**
     * Listener for the share in progress, set by callers before sharing and cleared by the
     * dispatcher once a result is delivered; while it is null, results for the platforms that use
     * it are dropped.
     */
    public ShareCallback.ShareFinishListener pendingCallback;

    public static ShareCallbackManager getInstance() {
        if (instance == null) {
            synchronized (ShareCallbackManager.class) {
                if (instance == null) {
                    instance = new ShareCallbackManager();
                }
            }
        }
        return instance;
    }

    private ShareCallbackManager() {

    }

    // 结果码：1 成功，2 失败，3 取消
    public class CallbackDispatcher implements ShareCallback.ShareErrorCallback {

        /**
         * Example: onSuccess(WXCHAT_PLATFORM) calls dispatchPending(1, platform, 0), which calls
         * pendingCallback.onSuccess and then clears it; the error code 0 is ignored for success.
         */
        @Override
        public void onSuccess(SharePlatform playform) {
            switch (playform) {
                case WXMOMENTS_PLATFORM:
                case WXCHAT_PLATFORM:
                    dispatchPending(1, playform, 0);
                    return;
                case ALIPAY_FRIEND_PLAFORM:
                case ALIPAY_CIRCLE_PLAFORM:
                    dispatchLocally(1, playform, 0);
                    return;
                default:
                    break;
            }

            // Platforms not named in the switch follow the same deliver-then-clear path, but
            // inline and outside the dispatcher's lock.
            if (pendingCallback != null) {
                pendingCallback.onSuccess(playform);
                pendingCallback = null;
            }
        }

        @Override
        public void onFail(SharePlatform playform) {
            // A failure without a code is sent on with ShareConstants.DEFAULT_ERROR_CODE, so both
            // failure entry points share one routing.
            onFailWithCode(playform, ShareConstants.DEFAULT_ERROR_CODE);
        }

        @Override
        public void onFailWithCode(SharePlatform playform, int errorCode) {
            switch (playform) {
                case WXMOMENTS_PLATFORM:
                case WXCHAT_PLATFORM:
                    dispatchPending(2, playform, errorCode);
                    return;
                case ALIPAY_FRIEND_PLAFORM:
                case ALIPAY_CIRCLE_PLAFORM:
                    dispatchLocally(2, playform, errorCode);
                    return;
                default:
                    break;
            }

            if (pendingCallback != null) {
                pendingCallback.onFail(playform);
                // A listener that also implements ShareErrorCallback gets both onFail and
                // onFailWithCode for one failure; with that interface's defaults this means
                // onError(platform) and then onError(platform, code).
                if (pendingCallback instanceof ShareErrorCallback) {
                    ((ShareErrorCallback) pendingCallback).onFailWithCode(playform, errorCode);
                }
                pendingCallback = null;
            }
        }

        @Override
        public void onCancel(SharePlatform playform) {
            switch (playform) {
                case WXMOMENTS_PLATFORM:
                case WXCHAT_PLATFORM:
                    dispatchPending(3, playform, 0);
                    return;
                case ALIPAY_FRIEND_PLAFORM:
                case ALIPAY_CIRCLE_PLAFORM:
                    dispatchLocally(3, playform, 0);
                    return;
                default:
                    break;
            }

            if (pendingCallback != null) {
                pendingCallback.onCancel(playform);
                pendingCallback = null;
            }
        }

        // 通过 CallbackProvider 中保存的回调分发结果，分发后清空
        private synchronized void dispatchLocally(final int resultCode, final SharePlatform platform, final int errorCode) {
            // The provider is looked up in the service registry on each dispatch, so the result
            // goes to whatever listener it holds at that moment.
            final CallbackProvider callbackProvider = ServiceRegistry.getInstance().getService(CallbackProvider.class);
            final ShareCallback.ShareFinishListener callback = callbackProvider.getCallback();
            // With no stored listener nothing is delivered and the provider is left as it is.
            if (callback == null) {
                return;
            }
            switch (resultCode) {
                case 1:
                    callback.onSuccess(platform);
                    break;
                case 2:
                    callback.onFail(platform);
                    if (callback instanceof ShareErrorCallback) {
                        ((ShareErrorCallback) callback).onFailWithCode(platform, errorCode);
                    }
                    break;
                case 3:
                    callback.onCancel(platform);
                    break;
            }
            // Cleared after delivery so a later result for these platforms can't reach the
            // listener of an earlier share.
            callbackProvider.setCallback(null);
        }

        // 分发给当前等待的回调，分发后清空
        private synchronized void dispatchPending(final int resultCode, final SharePlatform platrom, final int errorCode) {
            // Synchronized on the dispatcher, so if two results arrive together the second finds
            // the listener already cleared and returns without delivering.
            if (pendingCallback == null) {
                return;
            }

            switch (resultCode) {
                case 1:
                    pendingCallback.onSuccess(platrom);
                    break;
                case 2:
                    pendingCallback.onFail(platrom);
                    if (pendingCallback instanceof ShareErrorCallback) {
                        ((ShareErrorCallback) pendingCallback).onFailWithCode(platrom, errorCode);
                    }
                    break;
                case 3:
                    pendingCallback.onCancel(platrom);
                    break;
            }
            // One delivery per pending listener: the next result for these platforms is dropped
            // until a new listener is set.
            pendingCallback = null;
        }
    }
}
