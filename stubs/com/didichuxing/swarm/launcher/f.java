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
 * Stand-in for the plug-in host's launcher (swarm launcher, obfuscated name f; not served). It
 * starts an OSGi framework (Apache Felix), offers the Application as a service and starts the
 * host plug-in with the framework's bundle context. The plug-in bundles the manifests name are
 * not shipped, so none is installed.
 */
public class f {
    private static final f instance = new f();

    /**
     * The running framework, null until started.
     */
    public Framework a;

    private Application started;

    public static f a() {
        return instance;
    }

    public synchronized void a(Application application, BundleActivator plugin, String[] bundleManifests,
                               FrameworkListener listener) {
        if (a != null && application == started) {
            return;
        }
        if (a != null) {
            // A new Application is a new app process: its plug-ins start in a fresh framework.
            try {
                a.stop();
                a.waitForStop(5000);
            } catch (Exception e) {
                Log.w("Swarm", "framework stop failed", e);
            }
            a = null;
        }
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, new File(application.getCacheDir(), "swarm").getAbsolutePath());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Framework framework = new Felix(config);
        try {
            framework.init();
            if (listener != null) {
                framework.getBundleContext().addFrameworkListener(listener);
            }
            framework.start();
            framework.getBundleContext().registerService(Application.class, application, null);
            plugin.start(framework.getBundleContext());
            a = framework;
            started = application;
        } catch (Exception e) {
            Log.e("Swarm", "framework start failed", e);
        }
    }
}
