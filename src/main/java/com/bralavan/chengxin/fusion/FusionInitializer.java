/*
 * Declares AppInitializer as its dependency, so the login service is in place before anything here
 * runs. The monitor is built around a context that reads the user's uid lazily. Then the hybrid
 * engine starts, and each bridge class in MODULES is registered under the pageName of its
 * HybridPage annotation.
 */
package com.bralavan.chengxin.fusion;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drouter.annotation.Service;
import com.didi.onehybrid.FusionEngine;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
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
import com.bralavan.chengxin.monitor.MonitorContext;
import com.bralavan.chengxin.monitor.MonitorManager;
import com.bralavan.chengxin.utils.AppEnv;

import java.util.Collections;
import java.util.List;

/**
 * Starts the web engine and the monitor its pages and bridge report to, and registers the JS
 * bridge modules under their page names.
 */
@Service(function = Initializer.class)
public class FusionInitializer implements Initializer {

    /**
     * Every class listed here must carry a HybridPage annotation. Otherwise getAnnotation returns
     * null, and the registration loop throws a NullPointerException on pageName().
     */
    static final Class<?>[] MODULES = {
            PageModule.class, LoginModule.class, BusinessModule.class, ShareModule.class,
            RunningStateModule.class, BubbleModule.class, SettingsModule.class, UserModule.class,
            MacaroonBridgeModule.class, ShopCartModule.class
    };

    @Override
    public void initialize(@NonNull Application context) {
        // The monitor names the signed-in user, so the app environment and its login session
        // come first.
        AppEnv.init(context);
        // The monitor receives a fresh AppMonitorContext that wraps the Application. It answers
        // the monitor's identity questions on demand rather than from a snapshot.
        MonitorManager.getInstance().init(context, new AppMonitorContext(context));
        // The engine is initialised before any module is registered with it.
        FusionEngine.init(context);
        for (Class<?> module : MODULES) {
            // The registration key is the annotation's pageName, not the class name. Pages address
            // modules by that string.
            FusionEngine.registerModule(module.getAnnotation(HybridPage.class).pageName(), module);
        }
    }

    @Nullable
    @Override
    public List<Class<? extends Initializer>> dependencies() {
        // AppInitializer sets up the app environment and its login service, which getUid below
        // depends on.
        return Collections.singletonList(AppInitializer.class);
    }

    /** The app as the monitor names it: its package, the signed-in user, Android. */
    static final class AppMonitorContext implements MonitorContext {
        private final Application app;

        AppMonitorContext(Application app) {
            this.app = app;
        }

        @Override
        public String getAid() {
            // The app id is the Application's package name.
            return app.getPackageName();
        }

        @Override
        public String getUid() {
            // The uid is read on every call, so it follows later sign-ins and sign-outs rather
            // than the state at startup.
            return LoginServiceLocator.getService().getUid();
        }

        @Override
        public String getPlatform() {
            return "android";
        }
    }
}
