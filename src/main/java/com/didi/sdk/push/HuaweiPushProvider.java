/*
 * Obtains a Huawei push token on EMUI devices and reports the stored Huawei key as a collection
 * parameter. init keeps the application context and returns early when the context is null or the
 * device is not EMUI. Otherwise it fetches the token on AsyncTask's serial executor and passes a
 * non-empty one to HuaweiPushService.handleToken. getPushClient and getPushInfo read the key saved
 * under "hw_key" from PushIdStore, using the context field stored by init. register always returns
 * false and unregister does nothing.
 */
package com.didi.sdk.push;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.didi.sdk.component.push.PushComponent;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.push.collect.CollectParam;
import com.didi.sdk.push.manager.PushConfig;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.bralavan.chengxin.optimize.CxLogOptimize;

@ServiceProvider
public class HuaweiPushProvider implements PushComponent {

    public Context context;

    public Logger logger = CxLogOptimize.getLogger("DiDiPush");

    @Override
    public void init(Context context) {
        logger.info("HuaWei initPushConfig");
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        if (!HuaweiEmuiChecker.isHuaweiEmui()) {
            logger.error("Huawei push init: not EMUI");
            return;
        }
        // The token lookup runs on the shared serial executor instead of the calling thread, and
        // tasks queued there run one at a time.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String appId = com.huawei.agconnect.config.AGConnectServicesConfig.fromContext(HuaweiPushProvider.this.context).getString("client/app_id");
                    //获取token
                    String pushToken = HmsInstanceId.getInstance(HuaweiPushProvider.this.context).getToken(appId, "HCM");
                    logger.debug("Huawei getToken: " + (TextUtils.isEmpty(pushToken) ? "empty" : "received"));
                    if (!TextUtils.isEmpty(pushToken)) {
                        HuaweiPushService.handleToken(HuaweiPushProvider.this.context, pushToken);
                    }
                } catch (ApiException e) {
                    logger.debug("Huawei get token failed ", e);
                }
            }
        });
    }

    @Override
    public boolean register(PushConfig t) {
        return false;
    }

    @Override
    public void unregister(PushConfig t) {
    }

    @Override
    public CollectParam getPushClient() {
        String hwKey = PushIdStore.getPushId(context, "hw_key");
        // Returns null when no key is stored, whereas getPushInfo wraps even an empty key.
        return !TextUtils.isEmpty(hwKey) ? new HuaweiToken(hwKey) : null;
    }

    @Override
    public CollectParam getPushInfo(Context content) {
        String hwKey = PushIdStore.getPushId(this.context, "hw_key");
        return new HuaweiToken(hwKey);
    }

}
