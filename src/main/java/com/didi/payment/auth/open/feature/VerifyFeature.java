/*
 * Declares entry points that start a verification flow or launch a named action from an Activity.
 * Results come back through a FeatureCallback or FeatureListener, and either one may be passed as
 * null.
 */
package com.didi.payment.auth.open.feature;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.payment.auth.open.feature.callback.FeatureCallback;
import com.didi.payment.auth.open.feature.callback.FeatureListener;
import com.didi.payment.auth.open.feature.param.VerifyParam;

public interface VerifyFeature {
    void startVerify(@NonNull Activity activity, @NonNull VerifyParam param, @Nullable FeatureCallback callback);

    void launchAction(@NonNull Activity activity, @NonNull String action, @NonNull int requestCode, @Nullable FeatureListener listener);
}
