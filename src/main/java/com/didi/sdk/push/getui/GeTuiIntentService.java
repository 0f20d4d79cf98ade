/*
 * Receives callbacks from the igexin push SDK once GeTuiPushComponent registers this class, and
 * passes usable content on. Non-empty transparent message payloads and notification contents are
 * logged and forwarded to the PushDispatcher singleton, each tagged with the GEITUI_PUSH type
 * name. Client id callbacks keep the id stored under "getui_key" in PushIdStore up to date. The
 * remaining callbacks only log.
 */
package com.didi.sdk.push.getui;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.push.PushIdStore;
import com.didi.sdk.push.collect.CollectParam;
import com.didi.sdk.push.collect.CollectorFacade;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.PushDispatcher;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.bralavan.chengxin.optimize.CxLogOptimize;

public class GeTuiIntentService extends GTIntentService {


    private Logger logger = CxLogOptimize.getLogger("DiDiPush");

    @Override
    public void onReceiveServicePid(Context context, int pid) {

        logger.info("GeTui onReceiveServicePid " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        byte[] payload = message.getPayload();
        if (payload == null) {
            return;
        }
        // The payload bytes are decoded with the platform default charset. A null or zero-length
        // payload is dropped before anything is logged or dispatched.
        String data = new String(payload);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        logger.info("GeTui onReceiveMessageData: " + data);
        PushDispatcher.getInstance().onTransmitMessage(context, data, DPushType.GEITUI_PUSH.getName());
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {

        // Compares the stored id with the id PushManager reports now. On first run (nothing
        // stored) or on any change, the new id is saved and reported to CollectorFacade as a "cid"
        // parameter. An unchanged id causes no writes.
        String oldCid = PushIdStore.getPushId(context, "getui_key");
        String newCid = PushManager.getInstance().getClientid(context);
        logger.info("GeTui onReceiveClientId oldCid: " + oldCid);
        logger.info("GeTui onReceiveClientId newCid: "+newCid);
        if (TextUtils.isEmpty(oldCid)||!oldCid.equals(newCid)) {
            PushIdStore.savePushId(context, "getui_key", newCid);
            CollectorFacade.collect(context, new CollectParam("cid", newCid));

        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        logger.info("GeTui onReceiveOnlineState");
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        logger.info("GeTui onReceiveCommandResult");
    }

    /**
     * Logs, checks and forwards getContent.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
        // A null message or an empty content string ends the callback without logging or
        // dispatching.
        if (message == null || TextUtils.isEmpty(message.getContent())) {
            return;
        }

        logger.info("GeTui onNotificationMessageArrived: " + message.getContent());
        PushDispatcher.getInstance().onNotificationArrived(context, message.getContent(), DPushType.GEITUI_PUSH.getName());
    }

    /**
     * Like the arrived callback, this one forwards getContent itself.
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
        if (message == null || TextUtils.isEmpty(message.getContent())) {
            return;
        }
        logger.info("GeTui onNotificationMessageClicked: " + message.getContent());
        PushDispatcher.getInstance().onNotificationClicked(context, message.getContent(), DPushType.GEITUI_PUSH.getName());

    }
}
