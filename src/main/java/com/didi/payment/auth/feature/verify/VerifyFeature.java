/*
 * Provides two entry points of the auth feature. startVerify shows the verification UI as a dialog
 * fragment, or goes through a helper activity when the host is not a FragmentActivity.
 * launchAction starts an external pay flow through PayLauncher and waits for a local broadcast
 * that carries the result. launchAction and the receiver share the listener field, so a second
 * launchAction call replaces the listener that a pending broadcast would report to.
 */
package com.didi.payment.auth.feature.verify;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.payment.auth.feature.verify.activity.VerifyEmptyActivity;
import com.didi.payment.auth.feature.verify.fragmemt.VerifyDialogFragment;
import com.didi.payment.auth.feature.verify.util.PayLauncher;
import com.didi.payment.auth.open.feature.callback.FeatureCallback;
import com.didi.payment.auth.open.feature.callback.FeatureListener;
import com.didi.payment.auth.open.feature.param.VerifyParam;

public class VerifyFeature implements com.didi.payment.auth.open.feature.AuthFeature {

    public FeatureListener listener;

    @Override
    public void startVerify(@NonNull final Activity activity, @NonNull final VerifyParam verifyParam, @Nullable final FeatureCallback callback) {
        // A plain Activity has no support FragmentManager, so VerifyEmptyActivity provides one and
        // calls startVerify again on itself.
        if (activity instanceof FragmentActivity) {
            showDialog(((FragmentActivity) activity).getSupportFragmentManager(), verifyParam, callback);
        } else {
            VerifyEmptyActivity.launch(activity, verifyParam, callback);
        }
    }


    /**
     * 私有方法 以DialogFragment方式展示验证页面。
     *
     * @param fragmentManager 必要参数
     * @param verifyParam     外部传入参数
     * @param callback        外部传入callback
     */
    private void showDialog(@NonNull FragmentManager fragmentManager, @NonNull VerifyParam verifyParam, @Nullable FeatureCallback callback) {
        DialogFragment fragment = VerifyDialogFragment.newInstance(verifyParam, callback);
        fragment.show(fragmentManager, "VerifyDialogFragment");
    }


    private BroadcastReceiver authCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast wraps the actual callback intent under the "intent" extra, and that
            // intent's data URI carries the result.
            Intent callIntent = intent.getParcelableExtra("intent");

            Uri uri = callIntent.getData();
            // Without a URI the listener gets onError(null), but the receiver stays registered, so
            // a later broadcast can still deliver success.
            if (uri == null) {
                if (listener != null) {
                    listener.onError(null);
                }
                return;
            }
            // authCode is null if the URI has no authCode parameter, and it is passed to onSuccess
            // unchanged.
            String authCode = uri.getQueryParameter("authCode");
            if (listener != null) {
                listener.onSuccess(authCode);
            }
            // Unregistering only after success means later broadcasts with this action are
            // ignored.
            unregisterReceiver2(context);
        }
    };

    @Override
    public void launchAction(@NonNull Activity activity, @NonNull String appId, @NonNull int orderType, @Nullable FeatureListener listener) {
        this.listener = listener;
        // The receiver is registered before the pay flow starts, so it already exists when the
        // result broadcast is sent.
        registerReceiver2(activity);
        PayLauncher.launchPay(activity, appId, orderType, listener);
    }

    private void registerReceiver2(Activity activity) {
        // LocalBroadcastManager delivers only broadcasts sent within this app process, and only
        // those with this action reach authCodeReceiver.
        IntentFilter authFilter = new IntentFilter("com.garmetro.action.EXTERNAL_INTENT");

        LocalBroadcastManager.getInstance(activity).registerReceiver(authCodeReceiver, authFilter);
    }

    /**
     * This method is public, so callers can also stop listening if no result ever arrives.
     */
    public void unregisterReceiver2(Context context){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(authCodeReceiver);
    }

}
