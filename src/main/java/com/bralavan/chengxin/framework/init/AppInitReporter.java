/*
 * Starts the "cx_app_init" timer on TimeTracer as a before-init callback registered through
 * @Service. The cold-boot cost is measured from this point, and ColdBootStatsListener reports it
 * when the trace with the same name ends.
 */
package com.bralavan.chengxin.framework.init;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drouter.annotation.Service;
import com.bralavan.chengxin.foundation.toolkit.TimeTracer;
import com.bralavan.chengxin.foundation.toolkit.initializer.BeforeInitCallback;
import com.bralavan.chengxin.foundation.toolkit.initializer.Initializer;

import java.util.List;

/**
 * App的初始化耗时埋点
 */
@Service(function = BeforeInitCallback.class)
public class AppInitReporter implements BeforeInitCallback {

    @Override
    public @Nullable
    List<Class<? extends Initializer>> dependencies() {
        return null;
    }

    @Override
    public void initialize(@NonNull Application application) {
        // 开始计时
        TimeTracer.getInstance().start("cx_app_init");
    }
}
