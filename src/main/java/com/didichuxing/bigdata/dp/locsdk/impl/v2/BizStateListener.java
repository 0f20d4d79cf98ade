/*
 * Tracks whether the app is in the foreground. Loading this class registers a listener with
 * AppStateMonitor; every reported state other than FOREGROUND sets the flag false. The flag is
 * volatile and starts true, so the app counts as in the foreground until the first report.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import com.didi.mapbizinterface.common.AppStateMonitor;

/**
 * Whether the app is in the foreground, as AppStateMonitor reports it (in the foreground until it
 * reports otherwise); LocationSource lets mock or blocked fixes through only then.
 */
final class BizStateListener {
    static volatile boolean isForeground = true;

    static {
        AppStateMonitor.getInstance().addListener(new AppStateMonitor.AppStateListener() {
            @Override
            public void onAppStateChanged(AppStateMonitor.AppState state, String pageName) {
                isForeground = state == AppStateMonitor.AppState.FOREGROUND;
            }
        });
    }

    private BizStateListener() {
    }
}
