package com.didi.payment.base.view.activity;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.base.lifecycle.LifecycleListener;

/**
 * Stand-in for the pay base library's page (not in the tree): a FragmentActivity that tells its
 * lifecycle listener (if any) when it starts, resumes, pauses, stops and is destroyed.
 */
public abstract class PayBaseActivity extends FragmentActivity {

    public LifecycleListener getILifecycle() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getILifecycle() != null) {
            getILifecycle().onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getILifecycle() != null) {
            getILifecycle().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getILifecycle() != null) {
            getILifecycle().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getILifecycle() != null) {
            getILifecycle().onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getILifecycle() != null) {
            getILifecycle().onDestroy();
        }
    }
}
