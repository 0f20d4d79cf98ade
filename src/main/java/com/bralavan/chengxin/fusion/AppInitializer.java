/*
 * Registered through the router's service annotation, with priority 1 and no prerequisites. Its
 * initialize makes a run of one-time, process-wide setups from a single Application.
 * FusionInitializer names this class as its dependency.
 */
package com.bralavan.chengxin.fusion;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drouter.annotation.Service;
import com.didichuxing.omega.sdk.common.backend.BatteryChangeReceiver;
import com.didi.mapbizinterface.MapBizService;
import com.bralavan.chengxin.base.config.KeyConstants;
import com.bralavan.chengxin.base.mode.AppType;
import com.bralavan.chengxin.foundation.toolkit.initializer.Initializer;
import com.bralavan.chengxin.framework.CXActivityLifecycleManager;

import java.util.List;

/**
 * Sets up the shared base (application context, app parameters, device ids, the app environment
 * with its login service, the map services, the activity tracker, the battery reading) before the other initializers read it.
 */
@Service(function = Initializer.class)
public class AppInitializer implements Initializer {

    @Override
    public void initialize(@NonNull Application context) {
        // Passes the app type as the CXYX constant's ordinal, together with the two keys from
        // KeyConstants. The base module receives them as plain values.
        com.bralavan.chengxin.base.AppInitializer.init(context, AppType.CXYX.ordinal(),
                KeyConstants.primaryKey, KeyConstants.secondaryKey);
        MapBizService.getInstance().init(context);
        // The SDK stores' names start with the prefix the host app gives (KeyValueStore checks it).
        com.didi.sdk.config.ProviderHolder.getInstance().provider = () -> new String[]{"framework-"};
        // The singleton tracker is registered once on the Application, so it receives every
        // activity's lifecycle callbacks from then on.
        context.registerActivityLifecycleCallbacks(CXActivityLifecycleManager.getInstance());
        BatteryChangeReceiver.register(context);
    }

    @Nullable
    @Override
    public List<Class<? extends Initializer>> dependencies() {
        return null;
    }

    @Override
    public int priority() {
        // Priority 1 is higher than PushInitializer's -1.
        return 1;
    }
}
