/*
 * Handles the incoming scheme intent: it sends a local broadcast with action
 * com.didi.pay.bank.native, logs the intent's data string, and starts the activity class of the
 * context held by CmbPayMethod when there is one. It finishes itself in every case.
 */
package com.didi.pay.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.pay.method.CmbPayMethod;
import com.didi.payment.base.util.PayLog;

/**
 * Activity for jump back from handling pay to app
 */
public class SchemeActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent();
        intent.setAction("com.didi.pay.bank.native");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        PayLog.logInfo("HummerPay", "SchemeActivity", "DataString: " + getIntent().getDataString());

        if (CmbPayMethod.getContext() != null) {
            Class clazz = CmbPayMethod.getContext().getClass();
            PayLog.logInfo("HummerPay", "SchemeActivity", "return to activity: " + clazz);
            // Only the class is taken from the stored context; the new intent carries no data from
            // the incoming one.
            Intent packageIntent = new Intent(this, clazz);
            startActivity(packageIntent);
        } else {
            PayLog.logError("HummerPay", "SchemeActivity", "CMBPayMethod context is null, could not return correctly.");
        }
        finish();
    }
}
