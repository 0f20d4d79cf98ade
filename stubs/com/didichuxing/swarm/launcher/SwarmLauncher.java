package com.didichuxing.swarm.launcher;

import android.app.Application;
import android.util.Log;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.launch.Framework;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the plug-in host's launcher (swarm launcher; not served). It
 * starts an OSGi framework (Apache Felix), offers the Application as a service and starts the
 * host plug-in with the framework's bundle context. The plug-in bundles the manifests name are
 * not shipped, so none is installed.
 */
public class SwarmLauncher {
    private static final SwarmLauncher instance = new SwarmLauncher();

    /**
     * The running framework, null until started.
     */
    public Framework framework;

    private Application started;

    public static SwarmLauncher getInstance() {
        return instance;
    }

    public synchronized void launch(Application application, BundleActivator plugin, String[] bundleManifests,
                                    FrameworkListener listener) {
        if (framework != null && application == started) {
            return;
        }
        if (framework != null) {
            // A new Application is a new app process: its plug-ins start in a fresh framework.
            try {
                framework.stop();
                framework.waitForStop(5000);
            } catch (Exception e) {
                Log.w("Swarm", "framework stop failed", e);
            }
            framework = null;
        }
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, new File(application.getCacheDir(), "swarm").getAbsolutePath());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Framework newFramework = new Felix(config);
        try {
            newFramework.init();
            if (listener != null) {
                newFramework.getBundleContext().addFrameworkListener(listener);
            }
            newFramework.start();
            newFramework.getBundleContext().registerService(Application.class, application, null);
            plugin.start(newFramework.getBundleContext());
            framework = newFramework;
            started = application;
        } catch (Exception e) {
            Log.e("Swarm", "framework start failed", e);
        }
    }
}
