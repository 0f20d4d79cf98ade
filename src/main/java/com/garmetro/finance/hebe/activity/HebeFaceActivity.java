/*
 * Hosts a web page for the face check and reports its outcome to the HebeFaceManager singleton.
 * When the page dispatches an event whose first parameter is a JSON object, the activity closes
 * and submits the session id taken from it. A local close broadcast, listened for between onCreate
 * and onDestroy, reports a cancel instead, unless a submission has already been made.
 */
package com.garmetro.finance.hebe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.onehybrid.FusionWebActivity;
import com.garmetro.finance.hebe.HebeFaceManager;

import org.json.JSONObject;

/**
 * 刷脸webview
 */
public class HebeFaceActivity extends FusionWebActivity {

    /**
     * Set once a session is submitted, so a later close broadcast does not also report a cancel.
     */
    private boolean faceSubmitted;

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (TextUtils.equals("web_activity_close", intent.getAction())) {
                if (faceSubmitted)
                    return;
                // With no callback registered, the manager is not told of the cancel either.
                if (HebeFaceManager.getInstance().getCallback() == null)
                    return;
                HebeFaceManager.getInstance().getCallback().onCancel();
                HebeFaceManager.getInstance().onFaceCancel();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("web_activity_close");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    public void dispatch(String action, Object... param) {
        if (param == null || param.length < 1) {
            return;
        }
        if (param[0] instanceof JSONObject) {
            String tid = ((JSONObject) param[0]).optString("hebeFaceSessionId");
            finish();
            HebeFaceManager.getInstance().submitFaceSession(tid);
            faceSubmitted = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }
}
