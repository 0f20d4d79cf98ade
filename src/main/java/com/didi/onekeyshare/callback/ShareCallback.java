package com.didi.onekeyshare.callback;

import com.didi.onekeyshare.entity.SharePlatform;

/**
 * 分享 - callback定义接口
 *
 */
public interface ShareCallback {

    /**
     * 分享结束回调
     */
    interface ShareFinishListener extends ShareCallback {
        /**
         * Argument names the platform the share went to; implementations here call a switch on it,
         * so it must not be null there.
         */
        void onSuccess(SharePlatform playform);

        void onCancel(SharePlatform playform);

        /**
         * Still dispatched on failure, even when onFailWithCode follows, so listeners may receive
         * both.
         */
        @Deprecated
        void onFail(SharePlatform playform);
    }

    /**
     * 分享完成回调
     */
    interface ShareCompleteCallback extends ShareFinishListener {
        /**
         * Adds a completion hook to the three result methods.
         */
        void onComplete();
    }

    /**
     * 带错误码的分享失败回调
     */
    interface ShareErrorCallback extends ShareFinishListener {
        /**
         * Callers here invoke this right after onFail, with the same platform.
         */
        default void onFailWithCode(SharePlatform playform, int errorCode) {
            onError(playform, errorCode);
        }

        @Override
        default void onSuccess(SharePlatform playform) {
            onComplete(playform);
        }

        @Override
        default void onFail(SharePlatform playform) {
            onError(playform);
        }

        /**
         * Result-named form for callers that answer by outcome: success, failure and failure with
         * a code come in as onComplete, onError and onError with the code unless overridden.
         */
        default void onComplete(SharePlatform platform) {
        }

        default void onError(SharePlatform platform) {
        }

        default void onError(SharePlatform platform, int errCode) {
        }
    }

    /**
     * 分享面板回调: the outcome of the platform picked on the panel, and the panel's dismissal.
     */
    interface ShareCompleteListener extends ShareCallback {
        void onDismiss();

        void onComplete(SharePlatform platform);

        void onError(SharePlatform platform);

        void onCancel(SharePlatform platform);
    }
}
