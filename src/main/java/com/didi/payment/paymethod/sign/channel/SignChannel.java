/*
 * Implementations come from SignChannelFactory and are driven by SignDispatcher's headless
 * fragment. startSign runs once, on attach; onResume runs on each resume; onResult gets each
 * result code; cleanup runs on destroy. cancelSign and querySignStatus do nothing by default, so
 * their callback is never called unless a channel overrides them.
 */
package com.didi.payment.paymethod.sign.channel;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.payment.paymethod.open.callback.SignCallback;
import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.open.param.SignParam;

/**
 * One payment channel's signing: started from a host fragment, told of the page results and of
 * the host coming back to the front.
 */
public interface SignChannel {
    void startSign(@NonNull Fragment fragment, @NonNull SignParam signParam, SignSuccessCallback callback);

    void startTask(int flow, String desc, SignCallback callback);

    void cancelTask(int errno, String errmsg, SignCallback callback);

    /** The result code of the page the channel opened. */
    void onResult(int result);

    void onResume();

    void cleanup();

    /** Cancels the channel's sign on the server; channels with no server sign have nothing to cancel. */
    default void cancelSign(int actionType, String signScene, SignCallback callback) {
    }

    /** Polls the channel's sign state on the server. */
    default void querySignStatus(int actionType, String signScene, SignCallback callback) {
    }
}
