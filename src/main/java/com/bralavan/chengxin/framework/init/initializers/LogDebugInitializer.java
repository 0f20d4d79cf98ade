/*
 * At startup, reads the toolkit switch cxyx_toolkit_log_force_debug (param "enable") and writes
 * its value into the logger's LogConfig as the include-location flag.
 */
package com.bralavan.chengxin.framework.init.initializers;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drouter.annotation.Service;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.foundation.toolkit.LogConfig;
import com.bralavan.chengxin.foundation.toolkit.initializer.Initializer;

import java.util.List;

/**
 * cxyx_toolkit_log_force_debug 是一个toolkit的功能开关，通过这个初始化器写入日志配置
 */
@Service(function = Initializer.class)
public class LogDebugInitializer implements Initializer {
    @Override
    public @Nullable
    List<Class<? extends Initializer>> dependencies() {
        return null;
    }

    @Override
    public int priority() {
        return 10;
    }

    @Override
    public void initialize(@NonNull Application application) {
        // The default argument false applies when the switch gives no value, which keeps locations
        // off. The logger's config must be a LogConfig, or the cast below throws
        // ClassCastException.
        boolean includeLocation = CxLogger.getApolloTool()
                .getParam("cxyx_toolkit_log_force_debug", "enable", false);

        ((LogConfig) (CxLogger.getLogger().config)).setIncludeLocation(includeLocation);
    }
}
