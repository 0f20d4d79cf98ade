package com.didi.payment.base.router;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the pay base library's activity router: starts an intent for a result from the
 * given activity and hands the result to the callback.
 */
public class ActivityRouter {
    private final Activity activity;

    private ActivityRouter(Activity activity) {
        this.activity = activity;
    }

    public static ActivityRouter with(Activity activity) {
        return new ActivityRouter(activity);
    }

    public void startForResult(Intent intent, ResultCallback callback) {
        ActivityResultRouter.ResultFragment.start(((FragmentActivity) activity).getSupportFragmentManager(), intent, callback::onResult);
    }

    /** The started page's result; callers implement one of the two forms. */
    public interface ResultCallback {
        default void onResult(int resultCode, Intent data) {
            onActivityResult(resultCode, data);
        }

        default void onActivityResult(int resultCode, Intent data) {
        }
    }
}
