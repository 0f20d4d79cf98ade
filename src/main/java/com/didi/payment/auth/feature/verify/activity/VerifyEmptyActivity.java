/*
 * Hosts the verification flow for callers whose Activity is not a FragmentActivity. launch stores
 * the callback in a static field and starts this activity with the VerifyParam as an extra.
 * onCreate then calls startVerify with this activity, which takes the dialog path. The static
 * field carries the callback across startActivity.
 */
package com.didi.payment.auth.feature.verify.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.payment.auth.R;
import com.didi.payment.auth.open.AuthSdk;
import com.didi.payment.auth.open.feature.callback.FeatureCallback;
import com.didi.payment.auth.open.feature.param.VerifyParam;

/**
 * startVerify方法需要一个Activity；当传入的Activity不是FragmentActivity时，
 * 由这个Activity来承载验证流程。
 */

public class VerifyEmptyActivity extends FragmentActivity {

    /**
     * Holds only one pending callback, so a second launch before onCreate replaces the first
     * caller's callback.
     */
    private static FeatureCallback resultListener;

    public static void launch(@NonNull Context context, @NonNull VerifyParam verifyParam, @Nullable FeatureCallback callback) {
        resultListener = callback;
        Intent intent = new Intent(context, VerifyEmptyActivity.class);
        intent.putExtra("VERIFY_PARAM", verifyParam);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setupTheme();
        super.onCreate(savedInstanceState);
        VerifyParam verifyParam = (VerifyParam) getIntent().getSerializableExtra("VERIFY_PARAM");

        // On recreation the FragmentManager restores the dialog fragment, so startVerify is not
        // called a second time.
        if (savedInstanceState == null) {
            AuthSdk.createFeature().startVerify(this, verifyParam, resultListener);
        }
        // The field is cleared right after use so that the static reference does not keep the
        // callback alive.
        resultListener = null;
    }

    //设置状态栏的显示状态
    private void setupTheme() {
        setTheme(R.style.GlobalActivityTheme);
        StatusBarUtil.setStatusBarColor(this, true, getResources().getColor(R.color.white));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resultListener = null;
    }
}
