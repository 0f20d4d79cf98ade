/*
 * Starts a free-password flow through HebeTask, using the fragment's host activity. onResult and
 * onResume have empty bodies, so no outcome reaches the stored callback from this class.
 */
package com.didi.payment.paymethod.sign.channel.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.open.param.SignParam;
import com.didi.payment.paymethod.sign.channel.SignChannel;
import com.garmetro.finance.hebe.HebeTask;
import com.garmetro.finance.hebe.IHebeCallBack;

public class HebeSignChannel extends BaseSignChannel implements SignChannel {

    private Fragment fragment;

    public HebeSignChannel(Context context) {
        super(context);
        channelType = 405;
    }

    @Override
    public void startSign(@NonNull Fragment fragment, @NonNull final SignParam signParam, SignSuccessCallback callback) {
        // The fragment and callback are stored as in the other channels; the inherited task,
        // cancel and query calls send channelType 405.
        this.fragment = fragment;
        this.callback = callback;

        HebeTask.getInstance().freePwd(fragment.getActivity(), new IHebeCallBack.FreePwdCallBack() {

        });

    }

    @Override
    public void onResult(int result) {

    }

    @Override
    public void onResume() {

    }
}
