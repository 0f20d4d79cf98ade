package com.didi.sdk.messagecenter.dispatcher;

import android.content.Context;

import com.didi.sdk.component.push.StatisticsReporter;

/**
 * Stand-in for the message center SDK's dispatcher (not served), registered as the push
 * StatisticsReporter: each report goes to the log.
 */
public class MessageDispatcher implements StatisticsReporter {

    @Override
    public void reportStart(Context context, String category, String action) {
        android.util.Log.i("MessageDispatcher", "start " + category + " " + action);
    }

    @Override
    public void reportEnd(Context context, String category, String action) {
        android.util.Log.i("MessageDispatcher", "end " + category + " " + action);
    }

    @Override
    public void reportError(Context context, String category, String action) {
        android.util.Log.i("MessageDispatcher", "error " + category + " " + action);
    }
}
