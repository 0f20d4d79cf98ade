/*
 * Plugin entry for the Swarm framework that registers this app's service implementations. Each
 * instance builds one implementation per service interface when it is constructed. start registers
 * each implementation under its interface, and stop releases the LoginStateService and ungets each
 * reference. LoginStateService and NetworkServiceImpl receive the static application at
 * construction, so setApplication must run before the activator is created; otherwise they receive
 * null.
 */
package com.bralavan.chengxin.swarm;

import android.app.Application;

import com.didichuxing.swarm.runtime.SwarmPlugin;
import com.didichuxing.swarm.toolkit.AuthenticationService;
import com.didichuxing.swarm.toolkit.LanguageService;
import com.didichuxing.swarm.toolkit.b;
import com.didichuxing.swarm.toolkit.d;
import com.didichuxing.swarm.toolkit.e;
import com.didichuxing.swarm.toolkit.g;
import com.didichuxing.swarm.toolkit.i;
import com.didichuxing.swarm.toolkit.m;
import com.didichuxing.swarm.toolkit.n;
import com.didichuxing.swarm.toolkit.o;
import com.didichuxing.swarm.toolkit.s;
import com.didichuxing.swarm.toolkit.UserBundleProvider;
import com.bralavan.chengxin.swarm.service.ApolloEventTracker;
import com.bralavan.chengxin.swarm.service.EmptyListProvider;
import com.bralavan.chengxin.swarm.service.LanguageProvider;
import com.bralavan.chengxin.swarm.service.ListenerRegistrar;
import com.bralavan.chengxin.swarm.service.LoginInfoProvider;
import com.bralavan.chengxin.swarm.service.LoginStateService;
import com.bralavan.chengxin.swarm.service.NetworkServiceImpl;
import com.bralavan.chengxin.swarm.service.H5BridgeServiceStub;
import com.bralavan.chengxin.swarm.service.PayServiceStub;
import com.bralavan.chengxin.swarm.service.NavigationServiceStub;
import com.bralavan.chengxin.swarm.service.DataServiceStub;
import com.bralavan.chengxin.swarm.service.ServiceInitializerStub;

import org.osgi.framework.BundleContext;

public class CXActivator extends SwarmPlugin {

    /**
     * Manifest paths that SwarmHelper.startFramework gives to the launcher alongside this
     * activator.
     */
    public static final String[] BUNDLE_MANIFESTS = {
            "bundles/catchlog/manifest.json",
            "bundles/com.didichuxing.apollo.sdk.swarm/manifest.json",
            "bundles/omega-swarm/manifest.json",
    };

    /**
     * Read only while instance fields initialize, so a later setApplication does not reach an
     * existing activator.
     */
    private static Application application;

    /**
     * Static, unlike the other services, so every activator instance shares one ListenerRegistrar
     * and registers the same object.
     */
    private static final g timerService = new ListenerRegistrar();
    private final b eventService = new H5BridgeServiceStub();
    private final d configService = new PayServiceStub();
    private final e storageService = new NavigationServiceStub();
    /**
     * Takes whatever application is stored at this moment, which is null if setApplication was not
     * called first.
     */
    private final AuthenticationService authenticationService = new LoginStateService(application);
    private final i navService = new DataServiceStub();
    private final n networkService = new NetworkServiceImpl(application);
    private final o traceService = new ServiceInitializerStub();
    private final s userService = new ApolloEventTracker();
    private final UserBundleProvider userBundleProvider = new LoginInfoProvider();
    private final m pushService = new EmptyListProvider();
    private final LanguageService languageService = new LanguageProvider();
    @Override
    public void start(BundleContext context) throws Exception {
        // Passing null as the third argument registers each service without properties.
        context.registerService(AuthenticationService.class, authenticationService, null);
        context.registerService(b.class, eventService, null);
        context.registerService(d.class, configService, null);
        context.registerService(e.class, storageService, null);
        context.registerService(g.class, timerService, null);
        context.registerService(i.class, navService, null);
        context.registerService(n.class, networkService, null);
        context.registerService(o.class, traceService, null);
        context.registerService(s.class, userService, null);
        context.registerService(UserBundleProvider.class, userBundleProvider, null);
        context.registerService(m.class, pushService, null);
        context.registerService(LanguageService.class, languageService, null);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // authenticationService is always a LoginStateService as built here, so release always
        // runs, and it runs before any service reference is ungot.
        if (authenticationService != null && authenticationService instanceof LoginStateService) {
            ((LoginStateService) authenticationService).release();
        }

        // Each reference is looked up again by interface, and ungetService is called once per
        // interface, matching the single registration in start.
        context.ungetService(context.getServiceReference(AuthenticationService.class));
        context.ungetService(context.getServiceReference(b.class));
        context.ungetService(context.getServiceReference(d.class));
        context.ungetService(context.getServiceReference(e.class));
        context.ungetService(context.getServiceReference(g.class));
        context.ungetService(context.getServiceReference(i.class));
        context.ungetService(context.getServiceReference(n.class));
        context.ungetService(context.getServiceReference(o.class));
        context.ungetService(context.getServiceReference(s.class));
        context.ungetService(context.getServiceReference(UserBundleProvider.class));
        context.ungetService(context.getServiceReference(m.class));
        context.ungetService(context.getServiceReference(LanguageService.class));
    }


    /**
     * Must be called before new CXActivator(), since the fields read the application only during
     * construction.
     */
    public static void setApplication(Application application) {
        CXActivator.application = application;
    }


}
