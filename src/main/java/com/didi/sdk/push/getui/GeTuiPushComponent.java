/*
 * Plugs the igexin push SDK into the PushComponent contract. init starts the SDK with
 * GeTuiPushService and routes its callbacks to GeTuiIntentService, and the client-id getters read
 * or refresh the id kept under "getui_key" in PushIdStore.
 */
package com.didi.sdk.push.getui;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.component.push.PushComponent;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.push.PushIdStore;
import com.didi.sdk.push.collect.CollectParam;
import com.didi.sdk.push.manager.PushConfig;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.igexin.sdk.PushManager;
import com.bralavan.chengxin.optimize.CxLogOptimize;

@ServiceProvider
public class GeTuiPushComponent implements PushComponent {

    private Context context;

    private Logger logger = CxLogOptimize.getLogger("DiDiPush");

    @Override
    public void init(Context context) {
        // Kept for getPushClient, which has no context parameter, so init has to run before that
        // method is called.
        this.context = context;
        PushManager.getInstance().initialize(context, GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(context, GeTuiIntentService.class);
        logger.info("GeTuiPushComponent initPushConfig finish");
    }

    @Override
    public boolean register(PushConfig config) {
        return false;
    }

    @Override
    public void unregister(PushConfig config) {
    }

    @Override
    public CollectParam getPushClient() {
        String cid = PushIdStore.getPushId(context, "getui_key");

        // An empty stored id yields null instead of a parameter.
        return TextUtils.isEmpty(cid) ? null : new CollectParam("cid", cid);
    }

    @Override
    public CollectParam getPushInfo(Context context) {
        // Unlike getPushClient, this reads the live id from PushManager and saves it every time,
        // even when it is unchanged.
        String newCid = PushManager.getInstance().getClientid(context);
        PushIdStore.savePushId(context, "getui_key", newCid);
        return new CollectParam("cid", newCid);
    }
}
