/*
 * Routes the four ISignApi calls. For channel ids 152, 182 and 183 it packs the caller's context
 * and request values into a string-keyed map and hands it to the channel from
 * SignChannelFactory.getChannel. Every other id goes to SignDispatcher for signing, or to a
 * channel from SignChannelFactory.createChannel for cancel and status. Each method first returns
 * without any callback if an argument is null.
 */
package com.didi.payment.paymethod.impl;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.payment.paymethod.open.ISignApi;
import com.didi.payment.paymethod.open.callback.SignCallback;
import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.open.param.CancelSignParam;
import com.didi.payment.paymethod.open.param.QuerySignStatusParam;
import com.didi.payment.paymethod.open.param.SignParam;
import com.didi.payment.paymethod.sign.dispatcher.SignDispatcher;
import com.didi.payment.paymethod.sign.channel.SignChannelFactory;

import java.util.HashMap;

/**
 * Routes sign calls. Channels 182 and 183 (and 152, PayPal's id in the cashier) use
 * SignChannelFactory.getChannel with a parameter map; all others take a separate path.
 */
@Keep
public class SignApiImpl implements ISignApi {

    @Override
    public void sign(@NonNull Activity activity, @NonNull SignParam signParam, SignSuccessCallback signSuccessCallback) {
        if (activity == null || signParam == null || signSuccessCallback == null) {
            return;
        }
        // The map carries the Activity under "context" and the bind type under "bindType". The
        // channel id is not in the map and is only used to pick the channel.
        if (signParam.channelId == 152 || signParam.channelId == 182 || signParam.channelId == 183) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("context", activity);
            params.put("bindType", signParam.bindType);
            SignChannelFactory.getChannel(signParam.channelId).sign(params, signSuccessCallback);
        } else if (activity instanceof FragmentActivity) {
            SignDispatcher.sign((FragmentActivity) activity, signParam, signSuccessCallback);
        }
    }

    @Override
    public void sign(@NonNull Fragment fragment, @NonNull SignParam signParam, SignSuccessCallback signSuccessCallback) {
        if (fragment == null || signParam == null || signSuccessCallback == null) {
            return;
        }
        if (signParam.channelId == 152 || signParam.channelId == 182 || signParam.channelId == 183) {
            HashMap<String, Object> params = new HashMap<>();
            // Here "context" holds the Fragment itself, not its activity.
            params.put("context", fragment);
            params.put("bindType", signParam.bindType);
            SignChannelFactory.getChannel(signParam.channelId).sign(params, signSuccessCallback);
        } else {
            // getActivity() is null for a fragment that is not attached to an activity, and that
            // value is passed on unchanged.
            SignDispatcher.sign(fragment.getActivity(), signParam, signSuccessCallback);
        }
    }

    @Override
    public void cancelSign(@NonNull Context context, @NonNull CancelSignParam cancelSignParam, SignCallback signCallback) {
        if (context == null || cancelSignParam == null || signCallback == null) {
            return;
        }
        // These channels handle cancel through showDetail with the context and the param's email;
        // cmbParam and signScene are used only on the other path.
        if (cancelSignParam.channelId == 152 || cancelSignParam.channelId == 182 || cancelSignParam.channelId == 183) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("context", context);
            params.put("email", cancelSignParam.email);
            SignChannelFactory.getChannel(cancelSignParam.channelId).showDetail(params, signCallback);
        } else {
            SignChannelFactory.createChannel(context, cancelSignParam.channelId).cancelSign(cancelSignParam.cmbParam, cancelSignParam.signScene, signCallback);
        }
    }

    @Override
    public void querySignStatus(@NonNull Context context, @NonNull QuerySignStatusParam querySignStatusParam, SignCallback signCallback) {
        if (context == null || querySignStatusParam == null || signCallback == null) {
            return;
        }
        // Only the context goes into the map, so querySignStatusParam's other fields are ignored
        // for these channels.
        if (querySignStatusParam.channelId == 152 || querySignStatusParam.channelId == 182 || querySignStatusParam.channelId == 183) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("context", context);
            SignChannelFactory.getChannel(querySignStatusParam.channelId).queryStatus(params, signCallback);
        } else {
            SignChannelFactory.createChannel(context, querySignStatusParam.channelId).querySignStatus(querySignStatusParam.cmbParam, querySignStatusParam.signScene, signCallback);
        }
    }
}
