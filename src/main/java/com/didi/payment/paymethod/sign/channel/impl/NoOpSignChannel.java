/*
 * Implements SignChannel with empty bodies: every call, including startSign, returns without
 * touching its arguments or any callback. Unlike the other channels here, it does not extend
 * BaseSignChannel, so it creates no SignChannelManager.
 */
package com.didi.payment.paymethod.sign.channel.impl;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.payment.paymethod.open.callback.SignCallback;
import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.open.param.SignParam;
import com.didi.payment.paymethod.sign.channel.SignChannel;

public class NoOpSignChannel implements SignChannel {
    @Override
    public void startTask(int errno, String errmsg, SignCallback callback) {

    }

    @Override
    public void startSign(@NonNull Fragment fragment, @NonNull SignParam signParam, SignSuccessCallback callback) {

    }

    @Override
    public void cancelTask(int errno, String errmsg, SignCallback callback) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onResult(int result) {

    }

    @Override
    public void cleanup() {

    }
}
