package com.didi.payment.base.router;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the pay base library's result router used by pages that relay a child page's
 * result.
 */
public class ResultRouter {
    private final Activity activity;

    private ResultRouter(Activity activity) {
        this.activity = activity;
    }

    public static ResultRouter with(Activity activity) {
        return new ResultRouter(activity);
    }

    public void startForResult(Intent intent, ResultCallback callback) {
        ActivityResultRouter.ResultFragment.start(((FragmentActivity) activity).getSupportFragmentManager(), intent, callback::onResult);
    }

    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }
}
