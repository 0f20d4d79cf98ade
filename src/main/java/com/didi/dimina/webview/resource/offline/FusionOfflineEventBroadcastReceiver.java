/*
 * Turns offline-bundle broadcasts into update calls on OfflineBundleManager. onReceive accepts
 * only the "fusion_offline_event" action with event type "1". dispatchEvent reads the payload
 * string and, when offline bundles are enabled, posts it as message 10023 to a handler. The
 * handler hands the payload to onOfflineUpdate once the manager reports it is initialized.
 */
package com.didi.dimina.webview.resource.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class FusionOfflineEventBroadcastReceiver extends BroadcastReceiver {

    static class ReceiverHandler extends Handler {
        public ReceiverHandler() {
            super();
        }

        public ReceiverHandler(Looper looper) {
            super(looper);
        }

        /**
         * Builds a new message with the same what and obj, because the message being handled is
         * recycled once handleMessage returns; the copy comes back after 2000 ms, and this repeats
         * for as long as the manager is uninitialized.
         */
        void resendDelayed(Message msg) {
            sendMessageDelayed(obtainMessage(msg.what, msg.obj), 2000);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // retry later until the manager is initialized
            if (!OfflineBundleManager.getInstance().initialized) {
                resendDelayed(msg);
                return;
            }
            switch (msg.what) {
                case 10023:
                    OfflineBundleManager.getInstance().onOfflineUpdate((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the receiver, so updates run on that
     * thread.
     */
    ReceiverHandler handler = new ReceiverHandler(Looper.myLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle eventBundle = getEventBundle(intent);
        if (eventBundle == null) {
            return;
        }
        // A missing type reads as "0", which matches no case and is ignored.
        String type = eventBundle.getString("fusion_offline_event_type", "0");
        switch (type) {
            case "1":
                dispatchEvent(eventBundle, "1");
                break;
        }
    }

    private Bundle getEventBundle(Intent intent) {
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        if (action == null || action.isEmpty()) {
            return null;
        }
        switch (action) {
            case "fusion_offline_event":
                return intent.getExtras();
        }
        return null;
    }

    private void dispatchEvent(Bundle eventBundle, String typeKey) {
        // The type value doubles as the extras key: for type "1" the payload is the string stored
        // under key "1".
        Object obj = eventBundle.getString(typeKey);
        if (obj == null || obj instanceof String && ((String) obj).isEmpty()) {
            return;
        }
        if (!OfflineBundleManager.isEnabled()) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = 10023;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
