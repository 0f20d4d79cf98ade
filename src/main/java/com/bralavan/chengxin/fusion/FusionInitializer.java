package com.bralavan.chengxin.fusion;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drouter.annotation.Service;
import com.didi.onehybrid.FusionEngine;
import com.bralavan.chengxin.foundation.toolkit.initializer.Initializer;
import com.bralavan.chengxin.framework.bridgemodules.MacaroonBridgeModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.BubbleModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.BusinessModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.LoginModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.PageModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.RunningStateModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.SettingsModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.ShareModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.ShopCartModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.UserModule;
import com.bralavan.chengxin.hybird.util.HybridPage;

import java.util.List;

/**
 * Starts the web engine and registers the JS bridge modules under their page names.
 */
@Service(function = Initializer.class)
public class FusionInitializer implements Initializer {

    static final Class<?>[] MODULES = {
            PageModule.class, UserModule.class, LoginModule.class, BusinessModule.class,
            ShareModule.class, RunningStateModule.class, BubbleModule.class, ShopCartModule.class,
            SettingsModule.class, MacaroonBridgeModule.class
    };

    @Override
    public void initialize(@NonNull Application context) {
        FusionEngine.b(context);
        for (Class<?> module : MODULES) {
            FusionEngine.a(module.getAnnotation(HybridPage.class).pageName(), module);
        }
    }

    @Nullable
    @Override
    public List<Class<? extends Initializer>> dependencies() {
        return null;
    }
}
