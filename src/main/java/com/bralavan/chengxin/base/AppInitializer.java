/*
 * Startup entry point. It stores the context and app parameters in static holders, then passes the
 * same context to the device id, system utility and app environment initializers.
 */
package com.bralavan.chengxin.base;

import android.content.Context;

import com.didi.sdk.device.DeviceIds;
import com.didi.sdk.util.SystemUtil;
import com.bralavan.chengxin.base.params.GlobalParams;
import com.bralavan.chengxin.base.util.AppContextHolder;
import com.bralavan.chengxin.utils.AppEnv;

public final class AppInitializer {

    public static void init(Context context, int appType, String appKey, String appSecret)
    {
        // This comes first so that later code reading AppContextHolder finds a context. A null
        // context throws here.
        AppContextHolder.setAppContext(context);
        GlobalParams.setParams(appType, appKey, appSecret);

        DeviceIds.setContext(context);
        SystemUtil.init(context);
        // App environment and the login session store
        AppEnv.init(context);
    }
}
